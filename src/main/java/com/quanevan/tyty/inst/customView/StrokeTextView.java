/*
 * Draws outlined text. A second TextView, never attached to any layout, strokes the glyphs in a
 * fixed theme color and is drawn onto this view's canvas just before this view's own fill text.
 * The companion copies this view's layout params, measure specs, layout bounds, text size, gravity
 * and text so that the two glyph runs line up.
 */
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

public class StrokeTextView extends TextView {

    /**
     * Exists only to paint the outline. It gets layout, measure and draw calls only from this
     * view's overrides.
     */
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attrs, so it takes the same XML styling and text. initStroke then
        // overrides its paint and color.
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
        // Stroke width is 4 px. About half of it lies outside each glyph edge, which is the part
        // that stays visible.
        pt.setStrokeWidth(4);
        pt.setStyle(Paint.Style.STROKE);
        // The outline color comes from a fixed resource. Text size and gravity follow this view and
        // are copied again on measure and draw.
        strokeView.setTextColor(getResources().getColor(R.color.ls_color_theme));
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text reaches strokeView during measure and again before each draw, so a setText on this
        // view shows in the outline even without a new measure pass.
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        if (null == strokeView.getText() || !strokeView.getText().equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so its text layout matches this view. Its measured size is
        // not used.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds so that gravity places its text exactly where this view places its
        // own.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.setGravity(getGravity());
        if (null == strokeView.getText() || !strokeView.getText().equals(getText())) {
            strokeView.setText(getText());
        }
        // The outline is drawn first, so the fill text drawn next covers the inner half of the
        // stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
