/*
 * Draws a filled bar along the bottom edge of a TextView, underneath the text. Its color and
 * thickness come from XML attributes and can be changed at runtime.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

public class TextViewWithLine extends TextView {

    //    下划线属性
    private Paint underLinePaint;
    private int underLineColor;
    private float underLineHeight;
    /**
     * No shown code assigns this field, so it keeps Java's default of 0f; if the height attribute
     * is absent, the bar has zero height.
     */
    private float defaultUnderLineHeight;


    public TextViewWithLine(Context context) {
        this(context, null);
    }

    public TextViewWithLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithLineStyle);
        // If the color attribute is absent, the color falls back to a color resource.
        underLineColor = typedArray.getColor(R.styleable.TextViewWithLineStyle_UnderLineColor, getResources().getColor(R.color.ls_live_statistics_share_four));
        underLineHeight = typedArray.getDimension(R.styleable.TextViewWithLineStyle_UnderLineHight, defaultUnderLineHeight);
        // The values are read out before recycle, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        initPaint();
    }

    private void initPaint(){
        underLinePaint = new Paint();
        underLinePaint.setColor(underLineColor);
        underLinePaint.setStyle(Paint.Style.FILL);
    }

    public void setUnderLineColor(int color){
        // Changes only the paint and does not invalidate, so the new color appears on the next
        // redraw.
        underLinePaint.setColor(color);
    }

    public void setUnderLineHight(float hight){
        underLineHeight = hight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The rectangle spans the full width and the bottom underLineHeight pixels; a height of 60
        // with a line of 4 covers y 56 to 60. It is drawn before super.onDraw so the text is
        // painted over it.
        canvas.drawRect(new RectF(0,height-underLineHeight,width,height),underLinePaint);
       super.onDraw(canvas);
    }
}
