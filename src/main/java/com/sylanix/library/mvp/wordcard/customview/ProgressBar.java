/*
 * Draws a pill-shaped horizontal bar whose length is progress over max of the space inside the
 * paddings. The size is cached from onMeasure and onSizeChanged, the rectangle is rebuilt on each
 * draw, and setProgress triggers the redraw.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {
    private Paint paint;
    private RectF rect;
    private int width;
    private int height;
    private int max;
    private int progress;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#3C7F9F"));
        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the measured size for updateRect; onSizeChanged later overwrites it with the
        // laid-out size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRect();
        // A corner radius of half the bar height gives fully rounded ends; for example, a height
        // of 20 gives a radius of 10.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
    }

    private void updateRect() {
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.bottom = height - getPaddingBottom();
        // Both paddings are subtracted before scaling and the bar starts at the left padding. For
        // example, width 200, no padding, progress 30 and max 100 give right = 60.
        rect.right = getPaddingLeft()
                + (width - getPaddingLeft() - getPaddingRight()) * progress * 1.0f / max;
    }

    /**
     * Stores the value and invalidates, so onDraw recomputes the bar from the current width and
     * max.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Does not invalidate, so set it before setProgress for the next draw to use it.
     */
    public void setMax(int max) {
        this.max = max;
    }
}
