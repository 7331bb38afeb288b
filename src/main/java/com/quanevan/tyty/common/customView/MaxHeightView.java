/*
 * A frame layout that caps its own height. The cap is computed once in the constructor from an
 * optional attribute and a fraction of the screen height. onMeasure then clamps each incoming
 * height spec to that cap before normal FrameLayout measuring.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 此view能限定高度的最大值
 */

public class MaxHeightView extends FrameLayout {

    // 当maxHeight小于等于0时，使用高度占比来确定最大高度
    private float heightRatio = 0.6f;
    /**
     * Holds the raw attribute value until applyMaxHeight replaces it with the final cap in pixels.
     */
    private int maxHeight = 0;


    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    private void readAttributes(Context context, final AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightView);

        final int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            final int attr = attributes.getIndex(i);

            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                // Uses the same 0.6 default as the field's initial value.
                heightRatio = attributes.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                // Read as a plain integer here, then converted in applyMaxHeight.
                maxHeight = attributes.getInt(attr, 0);
            }
        }
        attributes.recycle();
    }

    /**
     * The ratio bound always applies, so the attribute can only lower the cap. Example: a screen
     * height of 1920 and a ratio of 0.6 give 1152. A converted maxHeight of 0 becomes 1152, 800
     * stays 800, and 1500 drops to 1152.
     */
    private void applyMaxHeight() {
        maxHeight = AutoUtils.getPercentHeightSize(maxHeight);
        if (maxHeight <= 0) {
            maxHeight = Math.round(heightRatio * getScreenHeight(getContext()));
        } else {
            maxHeight = Math.round(Math.min(maxHeight, heightRatio * getScreenHeight(getContext())));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Editor previews measure without the cap.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // All three modes clamp the same way and keep their mode. With the cap above, an EXACTLY
        // 1500 spec becomes EXACTLY 1152.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }


    /**
     * Reads the default display's height. It is called only from applyMaxHeight, so the cap is not
     * recomputed after construction.
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

}
