/*
 * A list-row holder that renders one TeacherInfoSubview.InfoItem in the user_info_list_item
 * layout. createView inflates the row, binds each child view into a new holder and stores that
 * holder as the row's tag, so an adapter can reuse the row. bind then toggles the title, an arrow,
 * an image or a text value, a value color and a badge dot from the item's flags.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserInfoLinkCell implements AdapterCell {

    private ImageView arrowView;
    private ImageView imageView;
    public View itemView;

    private TextView nameView;
    private TextView valueView;
    private View    valueContainer;
    private TextView badgeView;

    /**
     * Each call makes a new holder, so every inflated row owns its own set of view references
     * through its tag.
     */
    public static View createView(LayoutInflater inflater, ViewGroup container) {
        View convertView = inflater.inflate(R.layout.user_info_list_item, container, false);
        UserInfoLinkCell holder = new UserInfoLinkCell();
        holder.nameView = ViewUtils.findView2(convertView, R.id.user_info_items_name);
        holder.valueView = ViewUtils.findView2(convertView, R.id.user_info_items_value);
        holder.arrowView = ViewUtils.findView2(convertView, R.id.user_info_items_icon);
        holder.itemView = ViewUtils.findView2(convertView, R.id.user_info_item);
        holder.valueContainer = ViewUtils.findView2(convertView, R.id.user_info_value_container);
        holder.badgeView = ViewUtils.findView2(convertView, R.id.user_info_item_red_dot);
        holder.imageView = ViewUtils.findView2(convertView, R.id.user_info_items_imgv);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    @Override
    public void bind(int position, Object info, boolean isSelectedItem) {
        if (info instanceof TeacherInfoSubview.InfoItem) {
            TeacherInfoSubview.InfoItem infoItem = (TeacherInfoSubview.InfoItem) info;
            if (infoItem.getTitle().length() > 0) {     // 若标题是空串, 则Name隐藏
                nameView.setText(infoItem.getTitle());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            // The arrow and the pressed background appear only for clickable items whose key is
            // not one of the two update keys.
            if (infoItem.isClickable() && !isUpdateItem(infoItem)) {
                arrowView.setVisibility(View.VISIBLE);
                SkinFacade.setViewBackground(itemView, R.drawable.bg_btn_press);
            } else {
                arrowView.setVisibility(View.GONE);
            }
            // For image items the value string is handed to showOriginalPlain as the image source,
            // and the text value is hidden. For example, a value of "" for a text item hides
            // valueView entirely.
            if (infoItem.isImage()) {
                imageView.setVisibility(View.VISIBLE);
                AppGlobals.contentObserver.showOriginalPlain(infoItem.getValue(), imageView);

                valueView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(infoItem.getValue())) {
                    valueView.setText(infoItem.getValue());
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.GONE);
                }
            }

            // The color is set even when valueView is hidden, so it is already right if a reused
            // row later shows the value.
            if (infoItem.isHighlighted()) {
                valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            } else {
                valueView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            }

            // Any positive count shows the same empty dot, because the text is cleared. INVISIBLE
            // rather than GONE keeps the dot's space in the layout.
            if(infoItem.getBadgeCount() > 0){
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("");
            } else{
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An item counts as an update row when its key is exactly "update" or "latestVersion".
     */
    private boolean isUpdateItem(TeacherInfoSubview.InfoItem item) {
        return "update".equals(item.getKey())||"latestVersion".equals(item.getKey());
    }

    @Override
    public void setSelected(boolean selected) {
    }
}
