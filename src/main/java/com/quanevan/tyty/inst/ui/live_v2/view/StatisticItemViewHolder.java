/*
 * Inflates one row of a course statistics list and keeps its child views in public fields for an
 * adapter to fill. inflate tags the row with this holder, so code given a recycled row can get the
 * holder back from getTag. bind and setSelected do nothing, so callers write to the fields
 * directly. setCommentRemarked is the one helper, and it switches the comment icon.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StatisticItemViewHolder implements AdapterCell {

    public TextView orderText;

    public ImageView crownImage;

    public RoundImageView photoImage;

    public AutoLinearLayout photoLayout;

    public TextView nameText;

    public TextView flowerText;

    public TextView correctText;

    public TextView speakNumText;

    public TextView timeNumText;

    public View shareView;
    public View commentView;

    public View checkedView;

    public View orderLayout;

    public CheckBox checkBox;

    public ImageView commentIcon;
    public ImageView shareIcon;

    /**
     * This is the child with id list_item_parent, not the row view returned by inflate.
     */
    public View itemView;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot uses the parent for layout params while leaving it to the
        // list to add the row.
        View convertView = inflater.inflate(R.layout.course_statistical_list_item, parent, false);

        orderLayout = convertView.findViewById(R.id.list_item_order_parent);
        orderText = (TextView) convertView.findViewById(R.id.list_item_order);
        crownImage = (ImageView) convertView.findViewById(R.id.list_item_crown);
        photoImage = (RoundImageView) convertView.findViewById(R.id.dialog_photo_div);
        photoLayout = (AutoLinearLayout) convertView.findViewById(R.id.dialog_photo_parent);
        nameText = (TextView) convertView.findViewById(R.id.list_item_name);
        flowerText = (TextView) convertView.findViewById(R.id.list_item_flower);
        correctText = (TextView) convertView.findViewById(R.id.list_item_answer_correct);
        speakNumText = (TextView) convertView.findViewById(R.id.list_item_speak_num);
        timeNumText = (TextView) convertView.findViewById(R.id.list_item_time_num);

        shareView = convertView.findViewById(R.id.list_item_share);
        itemView = convertView.findViewById(R.id.list_item_parent);
        commentView = convertView.findViewById(R.id.list_item_comment);
        checkedView = convertView.findViewById(R.id.list_item_checked);
        checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_check);

        commentIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_comment);

        shareIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_share);

        // List code gets this holder back from a recycled row through this tag.
        convertView.setTag(this);

        return convertView;

    }

    public void setCommentRemarked(boolean isRemarked){
        // Both drawables come from the skin library, so the icon follows the active skin.
        commentIcon.setImageDrawable(SkinFacade.getSkinDrawable(isRemarked ? R.drawable.ls_course_report_remark : R.drawable.ls_course_report_unremark));
    }

    @Override
    public void bind(int position, Object data, boolean flag) {

    }

    @Override
    public void setSelected(boolean selected) {

    }
}
