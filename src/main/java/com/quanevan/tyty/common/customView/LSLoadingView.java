/*
 * Draws a spinner of twelve round-capped grey spokes around the view centre, each at a different
 * alpha. Every onDraw schedules a one-shot task on a daemon Timer; about 70 ms later the task
 * advances frameIndex and calls postInvalidate, which starts the next frame. Spoke length and
 * stroke width are recalculated from the measured size in onSizeChanged. The timer is replaced on
 * attach and cancelled on detach, which ends the redraw loop.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class LSLoadingView extends View {

    private int lineCount = 12;
    private int alpha;
    private Paint paint;
    private int strokeWidth;
    private int lineLength;
    private int frameDelay = 70;
    private Timer timer;
    private int frameIndex = 0;

    public LSLoadingView(Context context) {
        this(context, null);
    }

    public LSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int height = getMeasuredHeight();
        // Integer maths: a height of 200 gives (200 / 20) * 13 = 130, and a height under 20 gives
        // 0.
        lineLength = (height / 20) * 13;
        // Stroke width is one fifteenth of the width, for example 13 for a width of 200.
        strokeWidth = (getMeasuredWidth() / 15);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = lineCount; i > 0; i--) {
            // The step 255 / 12 = 21. At frameIndex 0, spoke i = 12 gets 252 and i = 1 gets 21.
            // Each frame adds 21 to every spoke and wraps modulo 255 (12 at frame 1 gives 273 %
            // 255 = 18), so the brightest spoke moves around the circle.
            alpha = ((255 / lineCount) * (frameIndex + i)) % 255;
            paint.setAlpha(alpha);
            // The angle is -2πi/12, one spoke every 30 degrees; i = 12 lands on 0, the same place
            // as a spoke at angle 0.
            drawSpoke(canvas, -Math.PI / lineCount * 2 * i);
        }
        // postInvalidate is used because the task runs on the timer thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                frameIndex++;
                postInvalidate();
            }
        }, frameDelay);
    }

    private void drawSpoke(Canvas canvas, double rotateArc) {
        // The spoke starts half a line length plus half a stroke from the centre.
        int spokeStartOffSet = (lineLength / 2) + (strokeWidth / 2);
        double centerX = getMeasuredWidth() / (float) 2;
        double centerY = getMeasuredHeight() / (float) 2;

        // For a 200 by 200 view, lineLength is 130 and strokeWidth is 13, so the spoke runs from
        // 65 + 6 = 71 px to 71 + (35 - 13) = 93 px from the centre.
        int spokeEndOffSet = (getMeasuredWidth() - lineLength) / 2 - strokeWidth;

        float spokeStartX = (float) (centerX + spokeStartOffSet * Math.cos(rotateArc));
        float spokeStartY = (float) (centerY + spokeStartOffSet * Math.sin(rotateArc));

        float spokeEndX = (float) (spokeStartX + spokeEndOffSet * Math.cos(rotateArc));
        float spokeEndY = (float) (spokeStartY + spokeEndOffSet * Math.sin(rotateArc));
        canvas.drawLine(spokeStartX, spokeStartY, spokeEndX, spokeEndY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detached view has a cancelled timer, so a fresh one is made on each attach.
        timer.cancel();
        timer = new Timer(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling drops the pending frame task, so no postInvalidate reaches a detached view.
        timer.cancel();
        super.onDetachedFromWindow();
    }
}
