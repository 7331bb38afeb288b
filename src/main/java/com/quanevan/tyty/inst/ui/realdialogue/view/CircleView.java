/*
 * Draws stacked translucent white circles centered in the view, with a label under the innermost
 * one. onMeasure records the size and derives the radius. onSizeChanged then creates the ring
 * paint and computes the center bounds and icon size from that radius. onDraw paints everything
 * from those values. The order matters: onDraw uses ringPaint, which exists only after
 * onSizeChanged has run, and onSizeChanged relies on the radius set during measurement.
 */
package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    // 底色
    private Paint basePaint;
    // 圆环
    private Paint ringPaint;
    private Paint centerPaint;
    private int viewHeight;
    private int viewWidth;
    float radius;

    private int iconSize;
    /**
     * Alpha 26 of 255, about ten percent opacity, used for basePaint. setPaintAlpha changes it at
     * runtime.
     */
    private int paintAlpha = 26;

    /**
     * Extra pixels added below the font spacing when placing the label baseline.
     */
    private int textOffset = 5;
    /**
     * Square around the innermost circle, filled in onSizeChanged and used to limit the layer
     * saved in onDraw.
     */
    RectF bounds = new RectF();

    public CircleView(Context context) {
        super(context);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint = new Paint();
        basePaint.setColor(Color.parseColor("#ffffff"));
        basePaint.setAlpha(paintAlpha);
        label = "高*";

    }

    private String label;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint = new Paint();
        basePaint.setColor(Color.parseColor("#ffffff"));
        basePaint.setAlpha(paintAlpha);
        label = "高*";
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint = new Paint();
        basePaint.setColor(Color.parseColor("#ffffff"));
        basePaint.setAlpha(paintAlpha);
        label = "高*";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A new ringPaint is created on every size change. Its alpha is fixed at 26 and is not
        // tied to paintAlpha.
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.parseColor("#ffffff"));
        ringPaint.setAlpha(26);

        centerPaint.setColor(Color.parseColor("#ffffff"));
        // The half-side is radius times 0.289. For a 200 by 200 view, radius 100 gives bounds from
        // 71.1 to 128.9 on both axes.
        bounds.set(viewWidth / 2 - (float) (radius * 0.289), viewHeight / 2 - (float) (radius * 0.289), viewWidth / 2 + (float) (radius * 0.289), viewHeight / 2 + (float) (radius * 0.289));
        // Diameter of the innermost circle, truncated: radius 100 gives 57.8, stored as 57.
        iconSize = (int) (float) (radius * 0.289 * 2);
        centerPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Integer division happens before the assignment, so an odd side loses half a pixel. A 201
        // by 300 view gives radius 100.
        radius = Math.min(viewHeight, viewWidth) / 2;
    }


    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Back to front: the full disc uses basePaint alpha. Two filled circles at 0.756 and 0.512
        // of the radius use ringPaint's low alpha, so their translucency stacks over the disc.
        // Last comes an opaque center circle at 0.289.
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, radius, basePaint);
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, (float) (radius * 0.756), ringPaint);
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, (float) (radius * 0.512), ringPaint);
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, (float) (radius * 0.289), centerPaint);


        // The layer is limited to bounds. The 0.254 circle is drawn into it and composited back
        // when restoreToCount pops the layer.
        int id = canvas.saveLayer(bounds, centerPaint);
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, (float) (radius * 0.254), centerPaint);
        centerPaint.setXfermode(xfermode);
        centerPaint.setXfermode(null);
        canvas.restoreToCount(id);

        // Text size is 32 pixels, centered horizontally. The baseline sits below the center circle
        // by one font spacing plus textOffset; with radius 100 in a 200-tall view, that is 128.9
        // plus spacing plus 5.
        centerPaint.setTextSize(32);
        canvas.drawText(label, viewWidth / 2, (float) (viewHeight / 2 + radius * 0.289 + centerPaint.getFontSpacing() + textOffset), centerPaint);
    }


    public int getPaintAlpha() {
        return paintAlpha;
    }

    /**
     * Affects only basePaint, the outer disc, then redraws. The rings keep their own fixed alpha.
     */
    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
        basePaint.setAlpha(paintAlpha);
        invalidate();
    }
}
