/*
 * A ScrollView that stops growing at a configured height: once the content is taller than the cap,
 * the view reports the cap and scrolls; otherwise it sizes to its content. The cap comes from the
 * maxHeight XML attribute, scaled by AutoUtils at construction, or from setMaxHeight, and a value
 * of 0 or less means no cap.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 通过TypedArray获得控件中的各种属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Reads the same attribute once per entry in the array, giving its pixel size, or 0 when
        // it is unset. With no entries, maxHeight stays 0.
        for (int i = 0; i < typedArray.length(); i++) {
            // 以maxHeight为目标解析属性，如果没有设定，默认为0
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics()));
        }

        // Only a non-zero XML value goes through the screen-percentage scaling; 0 is left as it is
        // so it keeps meaning no cap.
        if (maxHeight != 0) {
            maxHeight = AutoUtils.getPercentHeightSize(maxHeight);
        }

        typedArray.recycle();
    }

    /**
     * The value is used as given, without the AutoUtils.getPercentHeightSize step the XML value gets, and only applies on
     * the next measure pass.
     */
    public void setMaxHeight(int value) {
        this.maxHeight = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The cap applies only under an AT_MOST height spec with a child. EXACTLY and UNSPECIFIED
        // specs measure as a plain ScrollView.
        if (heightMode == MeasureSpec.AT_MOST && getChildCount() > 0) {
            View child = getChildAt(0);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // With maxHeight 300, a 500px child gives the view a height of 300, while a 200px
            // child falls through to normal measuring. The width is the child's measured width.
            if (child.getMeasuredHeight() >= maxHeight && maxHeight > 0) {
                setMeasuredDimension(child.getMeasuredWidth(), maxHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
