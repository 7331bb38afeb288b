/*
 * Draws outlined text with a configurable stroke color and width: green resource color and 4 px
 * unless XML sets them. A companion TextView, never attached to any layout, strokes the glyphs in
 * the stroke color. It mirrors this view's layout params, measure specs, bounds, text size and
 * gravity. onDraw draws the companion first, then this view's own fill text shifted down by half
 * the stroke width.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class StrokeTextViewStyle extends AppCompatTextView {

    private TextView strokeView = null;
    /**
     * Passed to getDimension as a fallback, so it counts as 4 pixels.
     */
    private final int defaultStrokeWidth = 4;
    private float strokeWidth;
    private int strokeColor;

    public StrokeTextViewStyle(Context context) {
        this(context, null);
    }

    public StrokeTextViewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextViewStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextViewStyle);
        strokeColor = a.getColor(R.styleable.StrokeTextViewStyle_StrokeColor, getResources().getColor(R.color.ls_color_green));
        strokeWidth = a.getDimension(R.styleable.StrokeTextViewStyle_StrokeWidth, defaultStrokeWidth);
        a.recycle();

        // Built from the same attrs, so it starts with the same XML text and styling before
        // initStroke restyles its paint.
        strokeView = new TextView(context, attrs, defStyle);
        initStroke();
    }

    private void initStroke() {
        TextPaint pt = strokeView.getPaint();
        pt.setStrokeWidth(strokeWidth);
        pt.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    /**
     * Stores the width used for the downward shift of the fill text in onDraw and requests a
     * redraw.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * The outline and fill colors are set together. setTextColor on this view triggers its own
     * redraw.
     */
    public void setStrokeColor(int strokeColor, int textColor) {
        this.strokeColor = strokeColor;
        strokeView.setTextColor(strokeColor);
        setTextColor(textColor);
    }

    /**
     * Text set through this String overload reaches both views, which keeps the outline and fill
     * glyphs in step.
     */
    public void setText(String text) {
        strokeView.setText(text);
        super.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A redraw is posted on every measure pass, so the companion is drawn again after any size
        // change.
        postInvalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas);
        canvas.save();
        // The fill text moves down by half the stroke width while the outline does not. A width of
        // 4 shifts it 2 px, and restore undoes the shift.
        canvas.translate(0, strokeWidth / 2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
