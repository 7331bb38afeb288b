/*
 * Optionally outlines text by drawing it with the view's own paint in two styles. First it is
 * stroked in the border color, then the paint, color and styles are put back for the normal fill.
 * Whether a border is drawn, and its width and color, come only from XML attributes.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

public class StrokeTextView1 extends TextView {
    private boolean hasBorder = false;
    private float borderWidth;
    private int borderColor;

    private ColorStateList textColors;
    /**
     * This is the TextView's own paint, so every change made to it in onDraw affects normal
     * drawing until it is reset.
     */
    private Paint strokePaint;

    public StrokeTextView1(Context context) {
        this(context, null);
    }

    public StrokeTextView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint = this.getPaint();
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView1);
        hasBorder = a.getBoolean(R.styleable.StrokeTextView1_has_boder, false);
        borderWidth = a.getDimension(R.styleable.StrokeTextView1_border_width, 5f);
        // The fallback 0xFFFFFF has an alpha of zero, so without the attribute the border is fully
        // transparent.
        borderColor = a.getColor(R.styleable.StrokeTextView1_border_color, 0xFFFFFF);
        a.recycle();

        // The colors are captured here and captured again at the start of every border pass.
        textColors = getTextColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn in its normal colors here and again at the end, after any border pass, so
        // the fill ends up above the stroke.
        super.onDraw(canvas);
        if (hasBorder) {
            textColors = getTextColors();
            // setTextColor is called inside onDraw. The colors saved just above are put back once
            // the stroked pass is done.
            this.setTextColor(borderColor);
            strokePaint.setStrokeWidth(borderWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setFakeBoldText(true);
            strokePaint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);
            this.setTextColor(textColors);
            // These reset to fixed values (no stroke width, fill, no fake bold, no shadow), not to
            // whatever the paint held before.
            strokePaint.setStrokeWidth(0);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setFakeBoldText(false);
            strokePaint.setShadowLayer(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }
}
