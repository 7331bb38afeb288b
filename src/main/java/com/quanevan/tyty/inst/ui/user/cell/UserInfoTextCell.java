/*
 * A list-row holder that renders one IntentionInfoList.InfoItem as a title and a value in the same
 * user_info_list_item layout that the link cell uses. createView looks up only the name, value,
 * icon and row views and tags the row with the holder. bind ignores any other object type.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntentionInfoList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserInfoTextCell implements AdapterCell {

    public ImageView iconView;
    public View itemView;

    private TextView nameView;
    private TextView valueView;


    public static View createView(LayoutInflater inflater, ViewGroup container) {
        View convertView = inflater.inflate(R.layout.user_info_list_item, container, false);
        UserInfoTextCell holder = new UserInfoTextCell();
        holder.nameView = ViewUtils.findView2(convertView, R.id.user_info_items_name);
        holder.valueView = ViewUtils.findView2(convertView, R.id.user_info_items_value);
        // iconView is bound to the same user_info_items_icon view that the link cell uses as its
        // arrow, but bind here never changes its visibility.
        holder.iconView = ViewUtils.findView2(convertView, R.id.user_info_items_icon);
        holder.itemView = ViewUtils.findView2(convertView, R.id.user_info_item);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    @Override
    public void bind(int position, Object info, boolean isSelectedItem) {
        if (info instanceof IntentionInfoList.InfoItem) {
            IntentionInfoList.InfoItem infoItem = (IntentionInfoList.InfoItem) info;
            // A null or empty title or value hides its view, so the row can show a value with no
            // label, or a label with no value.
            if (!TextUtils.isEmpty(infoItem.getTitle())) {
                nameView.setText(infoItem.getTitle());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(infoItem.getValue())) {
                valueView.setText(infoItem.getValue());
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.GONE);
            }

            // Editable items get the theme color and all others get gray. This is the only visible
            // cue for editability in this cell.
            if (infoItem.isEditable()) {
                valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            } else {
                valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
    }
}
