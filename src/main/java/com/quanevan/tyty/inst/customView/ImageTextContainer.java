/*
 * Row of an image followed by a text label, configured from XML attributes and sized for the
 * screen through AppGlobals.runtimeConfig.screenLayout. The constructor reads the attributes into
 * fields, then initViews inflates the row and applies them; the setters later change the image or
 * text directly. setImageDrawable, part of SkinSrcView, puts drawables on the inner image.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.SkinSrcView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ImageTextContainer extends AutoLinearLayout implements SkinSrcView {
    private ImageView imageView;
    private TextView textView;

    /**
     * Image resource from the src attribute, or action_btn_bg when the attribute is absent;
     * initViews applies it only when nonzero.
     */
    private int srcResId;
    private String text;

    /**
     * Pixel sizes after screen scaling; initViews treats a zero width, height or right margin as
     * unset and replaces it with a default, while imgMarginLeft has no default.
     */
    private int imgWidth;
    private int imgHeight;
    private int imgMarginLeft;
    private int imgMarginRight;
    private int textColor;

    private int contentGravity;

    /**
     * Stored when setmOnclick is called; the installed listener itself uses the callback it
     * captured.
     */
    private ClickCallback clickCallback;


    public interface ClickCallback {
        void onClick(View view);
    }

    /**
     * The listener plays the app click sound before calling back. A null callback still installs a
     * listener, which makes the view clickable, but the click then does nothing.
     */
    public void setmOnclick(final ClickCallback callback) {
        this.clickCallback = callback;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null) {
                    AppGlobals.uiManager.playClick();
                    callback.onClick(v);
                }
            }
        });
    }

    public ImageTextContainer(Context context) {
        this(context, null);
    }

    public ImageTextContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextContainer);
        if (a != null) {
            for (int i = 0, n = a.length(); i < n; i++) {
                srcResId = a.getResourceId(R.styleable.ImageTextContainer_src, R.drawable.action_btn_bg);
                text = a.getString(R.styleable.ImageTextContainer_text);
                imgWidth = getScaledWidth(a, R.styleable.ImageTextContainer_imgWidth);
                imgHeight = getScaledHeight(a, R.styleable.ImageTextContainer_imgHeight);
                imgMarginLeft = getScaledWidth(a, R.styleable.ImageTextContainer_imgMarginLeft);
                imgMarginRight = getScaledWidth(a, R.styleable.ImageTextContainer_imgMarginRight);
                contentGravity = a.getInt(R.styleable.ImageTextContainer_contentGravity, 0);
                // Without a textColor attribute the skin's theme colour is used.
                textColor = a.getColor(R.styleable.ImageTextContainer_textColor, SkinFacade.getSkinColorId(R.color.ls_color_theme));
            }
            a.recycle();
        }

        initViews();
    }

    private int getScaledWidth(TypedArray a,int id){
        // A missing attribute reads as 0 px before scaling; widths and margins use the horizontal
        // factor, heights the vertical one.
        int originalPixel = a.getDimensionPixelSize(id, 0);
        return AppGlobals.runtimeConfig.screenLayout.scaleX(originalPixel);
    }

    private int getScaledHeight(TypedArray a,int id){
        int originalPixel = a.getDimensionPixelSize(id, 0);
        return AppGlobals.runtimeConfig.screenLayout.scaleY(originalPixel);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_textview, this);
        imageView = (ImageView) findViewById(R.id.imgv_text_image);
        textView = (TextView) findViewById(R.id.imgv_text_textview);

        // Zero values fall back to 40 by 40 design units and a right margin of 7, each scaled to
        // the screen.
        imgWidth = (imgWidth == 0) ? AppGlobals.runtimeConfig.screenLayout.scaleX(40) : imgWidth;
        imgHeight = (imgHeight == 0) ? AppGlobals.runtimeConfig.screenLayout.scaleY(40) : imgHeight;

        imgMarginRight = (imgMarginRight == 0) ? AppGlobals.runtimeConfig.screenLayout.scaleX(7) : imgMarginRight;

        // These params replace any width, height and margins the image had in the inflated layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        layoutParams.setMargins(imgMarginLeft, 0, imgMarginRight, 0);
        imageView.setLayoutParams(layoutParams);

        if (srcResId != 0) {
            SkinFacade.setImageViewSrc(imageView, srcResId);
        }

        textView.setText(text);
        textView.setTextColor(textColor);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setImageResource(int srcResId) {
        SkinFacade.setImageViewSrc(imageView, srcResId);
    }

    /**
     * true hides the image with GONE, so it gives up its space and the text moves over; false
     * shows it again.
     */
    public void setImageInvisible(boolean b) {
        imageView.setVisibility(b ? View.GONE : View.VISIBLE);
    }


    /**
     * The string is looked up through the skin, so a skin can supply its own text for the id.
     */
    public void setText(int resId) {
        textView.setText(SkinFacade.getSkinString(resId));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Goes to the inner image, not to this layout's background.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
