/*
 * Shows a user's contact card for a messaging account: the QR code image, account id and tip of
 * the SUser passed as the "user" argument, with fixed labels taken from skin strings. With no user
 * the inflated layout is returned unfilled.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import solid.ren.skinlibrary.apply.SkinFacade;

public class QRCodeFragment extends TabFragment {
    private SUser user;

    /**
     * Without arguments the user stays null and bindViews leaves the layout as inflated.
     */
    @Override
    protected void onFragmentReady() {
        if (getArguments() != null) {
            user = (SUser) getArguments().getSerializable("user");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.onFragmentReady();
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        if (user == null) {
            return;
        }

        TextView qrcode_desc_tv = view.findViewById(R.id.qrcode_desc_tv);
        qrcode_desc_tv.setText(SkinFacade.getSkinString(R.string.description_smsfewmtjw));
        // With an image URL the code is loaded as is; without one, desc_tv gets a replacement
        // message and the code description becomes INVISIBLE, which still keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(user.wxTdc)) {
            ImageView qrcode_imgv = view.findViewById(R.id.qrcode_imgv);
            AppGlobals.contentObserver.showOriginalPlain(user.wxTdc, qrcode_imgv);
        } else {
            ((TextView) view.findViewById(R.id.desc_tv)).setText(SkinFacade.getSkinString(R.string.description_yhhmyscwxe));
            qrcode_desc_tv.setVisibility(View.INVISIBLE);
        }

        TextView wxid_tv = view.findViewById(R.id.wxid_tv);
        TextView wxtip_tv = view.findViewById(R.id.wxtip_tv);
        // Id and tip are written only when non-empty, so blank values keep the layout's text.
        if (!TextUtils.isEmpty(user.wxUsername)) {
            wxid_tv.setText(user.wxUsername);
        }
        if (!TextUtils.isEmpty(user.wxTip)) {
            wxtip_tv.setText(user.wxTip);
        }

        // Header and labels are filled on every bind from skin strings, not from the user.
        HeaderTextview header = view.findViewById(R.id.qrcode_title_imgv);
        header.setText(SkinFacade.getSkinString(R.string.title_wxlx));
        TextView wxid_desc = view.findViewById(R.id.wxid_desc);
        TextView wxtip_desc = view.findViewById(R.id.wxtip_desc);
        wxid_desc.setText(SkinFacade.getSkinString(R.string.description_wxid_sub));
        wxtip_desc.setText(SkinFacade.getSkinString(R.string.description_tjwxhysqfj));
    }

    @Override
    public void setTabSelected(boolean selected) {

    }
}
