/*
 * A pull-down button made of a label and an arrow, inflated from custom_pull_down_button and set
 * up from the CustomPullDown attributes. setButtonStatus switches between an open look (arrow
 * rotated 180 degrees, theme-coloured text) and a closed look (plain arrow, black text). The last
 * state is kept in a field for callers to read.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CustomPullDownButton extends AutoLinearLayout {
    private Context context;
    //view
    private View contentView;
    private TextView titleView;
    private ImageView arrowView;
    /**
     * Replaced in readAttributes. TypedArray.getString gives null when the attribute is absent,
     * and the label is then empty.
     */
    private String defaultText = "";
    private int defaultTextColor;

    private boolean showArrow;
    private boolean buttonStatus = false;


    public CustomPullDownButton(Context context) {
        super(context);
        this.context = context;
        readAttributes(context, null);
        initView();
    }

    public CustomPullDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initView();
    }

    public CustomPullDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // For the one-argument constructor attrs is null. The defaults then apply: black text and
        // a visible arrow.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPullDown);
        defaultText = a.getString(R.styleable.CustomPullDown_default_text);
        defaultTextColor = a.getColor(R.styleable.CustomPullDown_default_text_color, SkinFacade.getSkinColorId(R.color.ls_color_black));
        showArrow = a.getBoolean(R.styleable.CustomPullDown_show_pull_down_img, true);
        a.recycle();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_pull_down_button, null, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_text);
        arrowView = (ImageView) contentView.findViewById(R.id.iv_arrow);
        titleView.setText(defaultText);
        titleView.setTextColor(defaultTextColor);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        addView(contentView);
    }

    /**
     * Disabling hides the arrow. Enabling shows it even when show_pull_down_img was false.
     */
    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
        arrowView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setButtonText(String text ){
        titleView.setText(text);
    }

    /**
     * After this call the text colour is theme or black, no longer default_text_color.
     */
    public void setButtonStatus(boolean status) {
        buttonStatus = status;
        if (status) {
            SkinFacade.setImageViewSrc(arrowView, R.drawable.ls_below);
            arrowView.setRotation(180);
            titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            SkinFacade.setImageViewSrc(arrowView,R.drawable.ls_title_below);
            arrowView.setRotation(0);
            titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
        }
    }
    public boolean getButtonStatus(){

        return  buttonStatus;
    }
}
