/*
 * Card-style menu tile for the main screen. The constructor inflates the big-item layout into this
 * RelativeLayout and gives the inner container a white background rounded at all four corners. It
 * also caches the image, description and two badge text views, which callers reach through the
 * MainItemView getters. Clickability and click listeners go only to the image and description, so
 * taps elsewhere on the tile never reach the listener.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class MainBigItem extends AutoRelativeLayout implements MainItemView {

    private ImageView imageView;
    private TextView descTv;
    private AutoConstraintLayout container;
    private TextView rdt;
    private TextView rdtOnly;
    private ColorFiltImageView changeMiddleCardBtn;

    public MainBigItem(Context context) {
        this(context, null);
    }

    public MainBigItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBigItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets child views draw past the tile's bounds instead of being cut off at its edges.
        setClipChildren(false);
        Drawable shape = ShapeDrawables.createCornerSkinShape(R.color.ls_color_white, 20, 20, 20, 20);

        LayoutInflater.from(context).inflate(R.layout.item_main_big_menu, this);
        container = (AutoConstraintLayout) findViewById(R.id.main_big_container);
        // The rounded white shape is applied only after the container has been found in the
        // freshly inflated layout.
        container.setBackground(shape);
        imageView = (ImageView) findViewById(R.id.main_big_item_imgv);
        descTv = (TextView) findViewById(R.id.main_big_item_desc);
        rdt = (TextView) findViewById(R.id.main_big_item_rdt);
        rdtOnly = (TextView) findViewById(R.id.main_big_item_rdt_only);
    }

    public void setMarginLeft() {
        AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) container.getLayoutParams();
        if (AppGlobals.isModeCode17()) {
            // The container's left inset is 30 when AppGlobals reports mode code 17 and 60
            // otherwise. setLayoutParams afterwards makes the new margin take effect.
            layoutParams.leftMargin = 30;
        } else {

            layoutParams.leftMargin = 60;
        }
        container.setLayoutParams(layoutParams);
    }

    public ColorFiltImageView getChangeMiddleCartBtn(){
        // Looked up again on every call and stored in changeMiddleCardBtn. The id lives in the
        // inflated layout, so this works only after construction.
        changeMiddleCardBtn = (ColorFiltImageView) findViewById(R.id.change_middle_card_btn);
        return changeMiddleCardBtn;
    }

    public void setCardShadow(int alpha){
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        imageView.setClickable(clickable);
        descTv.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the tile itself keeps no listener and only the image and
        // description react to taps.
        imageView.setOnClickListener(l);
        descTv.setOnClickListener(l);
    }

    @Override
    public ImageView getImgv() {
        return imageView;
    }

    public TextView getDescTv() {
        return descTv;
    }

    @Override
    public TextView getRdt() {
        return rdt;
    }

    @Override
    public TextView getRdtOnly() {
        return rdtOnly;
    }
}
