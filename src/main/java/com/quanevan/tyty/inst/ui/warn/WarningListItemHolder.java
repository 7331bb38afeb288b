/*
 * Row cell for warning items. inflate builds the row layout, stores its views in a new holder and
 * tags the row view with that holder, so callers get the filled holder from the tag, not from the
 * instance that inflate was called on. bindInfo then sets the name, the state text and the
 * selection icon from an SWarningInfo.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WarningListItemHolder extends ImageCell {
    public TextView positionText;

    public ImageView warningIcon;

    public TextView nameText;
    public TextView leftWarningText;
    public ImageView editIcon;


    public TextView stateText;
    public ImageView callIcon;
    public ImageView notifyIcon;

    public WarningListItemHolder() {
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.warning_list_item, parent, false);
        WarningListItemHolder holder = new WarningListItemHolder();

        holder.positionText = (TextView) ViewUtils.findView2(convertView, R.id.tv_position);
        holder.warningIcon = (ImageView) ViewUtils.findView2(convertView, R.id.iv_warning);
        holder.nameText = (TextView) ViewUtils.findView2(convertView, R.id.tv_name);
        holder.leftWarningText = (TextView) ViewUtils.findView2(convertView, R.id.tv_left_warning);
        holder.editIcon = (ImageView) ViewUtils.findView2(convertView, R.id.iv_edit_warning);

        holder.stateText = (TextView) ViewUtils.findView2(convertView, R.id.tv_state);
        holder.callIcon = (ImageView) ViewUtils.findView2(convertView, R.id.iv_call);
        holder.notifyIcon = (ImageView) ViewUtils.findView2(convertView, R.id.iv_notify);

        convertView.setTag(holder);
        return convertView;
    }

    public void bindInfo(SWarningInfo info) {
        // Shows nicknameNote when it is set, otherwise nickname.
        nameText.setText(TextUtils.isEmpty(info.nicknameNote) ? info.nickname : info.nicknameNote);
        stateText.setText(info.remindValue);

        // The warning icon shows the selected or unselected choose-user drawable, following
        // info.isSelected.
        SkinFacade.setImageViewSrc(warningIcon, info.isSelected?R.drawable.ls_icon_chooseuser_selected:R.drawable.ls_icon_chooseuser );
    }

    /**
     * bind does nothing here; rows are filled through bindInfo.
     */
    @Override
    public void bind(int position, Object itemData, boolean isSelected) {
    }
}
