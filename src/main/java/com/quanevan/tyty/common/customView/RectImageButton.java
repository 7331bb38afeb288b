/*
 * An image button that can measure itself as a square by copying its exact width, or its exact
 * height, to the other side. The measureFirst attribute chooses which side leads, and the default
 * is width.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.quanevan.tyty.common.R;

public class RectImageButton extends ImageButton {
    /**
     * 0 with =height 1 height=with
     */
    private int measureFirst;

    public RectImageButton(Context context) {
        this(context, null);
    }

    public RectImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RectImageButton, defStyle, 0);
        // 注意这里调用getInteger（）方法，而不是getString（）方法
        measureFirst = a.getInteger(R.styleable.RectImageButton_measureFirst,
                0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int withMode = MeasureSpec.getMode(widthMeasureSpec);
        int withSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The button is square only when the chosen side is EXACTLY. Example: width EXACTLY 120
        // with measureFirst 0 measures 120 by 120, whatever the height spec says. AT_MOST,
        // UNSPECIFIED, or a measureFirst other than 0 and 1 fall back to normal ImageButton
        // measuring.
        if (withMode == MeasureSpec.EXACTLY && measureFirst == 0) {
            setMeasuredDimension(withSpecSize, withSpecSize);
        } else if (heightMode == MeasureSpec.EXACTLY && measureFirst == 1) {
            setMeasuredDimension(heightSpecSize, heightSpecSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
