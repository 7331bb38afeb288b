package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

/**
 * Draws the text twice: first an outlined copy from a private TextView, then the normal text over
 * it.
 */
public class StrokeTextView extends TextView {

    /**
     * strokeView is never attached to a parent. It is measured, laid out and drawn by hand from
     * this view's callbacks.
     */
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        initStroke();
    }

    public void initStroke() {
        TextPaint pt = strokeView.getPaint();
        pt.setStrokeWidth(4);
        pt.setStyle(Paint.Style.STROKE);
        // The outline color and text size come from fixed resources, not from this view's own text
        // size. Gravity is copied only once, here.
        strokeView.setTextColor(getResources().getColor(R.color.ls_color_theme));
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t3));
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text reaches strokeView only during measure, so a setText on this view shows in the
        // outline after the next measure pass.
        if (null == strokeView.getText() || !strokeView.getText().equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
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
        // The outline goes first so the normal fill covers the inner half of the stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
