/*
 * Shows the institution's short URL from the user session and lets the user copy it. The copy
 * button puts the URL on the clipboard, shows a toast and closes the dialog, while the close
 * button only closes it.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PcLiveLinkDialog extends CommonDialog {

    public PcLiveLinkDialog(BaseActivity context){
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_down_link);
        ViewUtils.setDialogMatchParent(this);
        // The link text is set once, when the dialog content is created.
        TextView linkTxt = (TextView) findView(R.id.tv_down_link_address);
        linkTxt.setText(AppGlobals.userSession.institution.shortUrl);
        findView(R.id.tv_down_link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLinkToClipboard();
                dismiss();
            }
        });
        findView(R.id.tv_down_link_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void copyLinkToClipboard(){
        ClipboardManager cmb = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text labelled pc_live_url. The URL is read again from the session
        // rather than from the TextView.
        ClipData clip = ClipData.newPlainText("pc_live_url", AppGlobals.userSession.institution.shortUrl);
        // Without a clipboard service nothing is copied and no toast appears, but the click
        // handler still dismisses the dialog.
        if(cmb != null){
            cmb.setPrimaryClip(clip);
            ToastUtils.makeToast((Context) getBaseActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_pc_live_url_copy_suc), Toast.LENGTH_SHORT).show();
        }
    }


}
