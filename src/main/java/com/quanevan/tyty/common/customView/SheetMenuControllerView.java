/*
 * A horizontal control made of a text label and an arrow image, inflated from an overridable
 * layout resource. initViews runs from the constructor, finds both child views by id and applies a
 * default text-size resource. The setters route text, colour and icon changes through the skin
 * library. On large screens, the background override resizes and repositions the layers of a
 * LayerDrawable background before handing it on.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SheetMenuControllerView extends AutoLinearLayout {

    private ImageView arrowView;
    private TextView textView;

    public SheetMenuControllerView(Context context) {
        this(context, null);
    }

    public SheetMenuControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetMenuControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The inflated layout must contain spinner_text and spinner_arrow, because every setter
        // dereferences these two views.
        LayoutInflater.from(getContext()).inflate(getlayout(), this, true);
        textView = (TextView) findViewById(R.id.spinner_text);
        arrowView = (ImageView) findViewById(R.id.spinner_arrow);

        // The argument is a dimension resource id, not a pixel or sp value.
        setTextSize(R.dimen.font_text_t4);
    }

    public int getlayout() {
        return R.layout.spinner_with_arrow;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        SkinFacade.setTextViewTextOrBackground(textView, resId);
    }

    public void setTextColor(int resId) {
        SkinFacade.setTextViewColor(textView, resId);
    }

    public void setspinnerIcon(int resId) {
        SkinFacade.setImageViewSrc(arrowView, resId);
    }

    public void setspinnerIconParam(LinearLayout.LayoutParams params) {
        arrowView.setLayoutParams(params);
    }

    public void setArrowUp(boolean up) {
        // Rotating 180 degrees flips a downward arrow to point up, and 0 restores it.
        arrowView.setRotation(up ? 180 : 0);
    }

    public void setArrowHidden(boolean hidden){
        arrowView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setTextSize(int sizeRes) {
        ViewUtils.setTextSizeFromResource(textView.getContext(), textView, sizeRes);
    }


    /**
     * Android's View.setBackground delegates to this method. Layers are adjusted only above API
     * 22, where the LayerDrawable size and inset setters are available. It also requires an
     * Activity context judged large-screen and a layered background.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (getContext() instanceof Activity
                    && ViewUtils.isLargeScreen((Activity) getContext())
                    && background instanceof LayerDrawable){
                LayerDrawable layerDrawable = ((LayerDrawable) background);
                for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++){
                    // Only layers with a positive height are resized. Each one gets its width,
                    // height, left inset and top inset from arrowArg.
                    if (layerDrawable.getLayerHeight(i) > 0){
                        layerDrawable.setLayerWidth(i, arrowArg(i, "width"));
                        layerDrawable.setLayerHeight(i, arrowArg(i, "height"));
                        layerDrawable.setLayerInsetLeft(i, arrowArg(i, "left"));
                        layerDrawable.setLayerInsetTop(i, arrowArg(i, "top"));
                    }
                }
            }
        }
        super.setBackgroundDrawable(background);
    }


    /**
     * Returns pixel values for one layer. Width is 9 for layer 2, 27 for layer 3 and 0 for any
     * other layer. Left is 28 or 42 for those same layers. Top is 10.5, truncated to 10 by the int
     * cast. The trailing check makes height 9 for every layer.
     */
    private int arrowArg(int layer, String op){
        float s = 0;
        switch (op) {
            case "height":
                s = 0;
                break;
            case "width":
                if (layer == 2) s = 9;
                else if (layer == 3) s = 27;
                break;
            case "top":
                s = 10.5f;
                break;
            case "left":
                if (layer == 2) s = 28;
                else if (layer == 3) s = 42;
                break;
        }
        if (op.equals("height")) s = 9;
        return (int)s;
    }
}
