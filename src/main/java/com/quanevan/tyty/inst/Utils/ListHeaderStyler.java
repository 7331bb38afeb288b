/*
 * Switches a list header row between its expanded and collapsed looks by changing the arrow icon,
 * the arrow's rotation and the label's color through the skin library.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * List界面头部样式
 */
public class ListHeaderStyler {
    //头部是否展开的样式
    public static void setListHeaderExpanded(boolean isExpanded, View yearHeaderView) {
        ImageView midImageView = (ImageView) yearHeaderView.findViewById(R.id.list_header_clickable_item_img);
        TextView yearTextView = (TextView) yearHeaderView.findViewById(R.id.list_header_clickable_item_tv);
        if (isExpanded) {
            SkinFacade.setImageViewSrc(midImageView, R.drawable.ls_below);

            // Expanded shows the below-arrow turned 180 degrees and colors the label with the
            // theme color.
            midImageView.setRotation(180);
            yearTextView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            SkinFacade.setImageViewSrc(midImageView, R.drawable.ls_title_below);

            // Rotation is reset to 0 explicitly, because the same view may still be turned 180
            // degrees from when it was last expanded.
            midImageView.setRotation(0);
            yearTextView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
        }
    }
}
