/*
 * A button that draws a speaker-wave icon: a small full circle and up to two arcs of 64 degrees
 * facing right. frameIndex selects the picture: 0 shows both arcs, 1 only the circle, and 2 the
 * circle and the inner arc. onStop starts a Timer that advances the frame every 500 ms and redraws
 * through postInvalidate, because TimerTask runs off the UI thread. onPlayAction stops the Timer
 * and shows frame 0. Detaching cancels the Timer, and attaching again restarts it.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioActionListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayBtn extends ColorFiltButton implements AudioActionListener {

    private Paint paint;
    private Timer timer;

    private int strokeWidth;
    private int radius;
    private int arcStartAngle;
    private int arcSweepAngle;
    /**
     * Number of frames the animation cycles through, 0 to 2.
     */
    private int frameCount = 3;
    private int frameIndex = 0;

    public AudioPlayBtn(Context context) {
        this(context, null);
    }

    public AudioPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public AudioPlayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(6);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Canvas angles are measured clockwise from the positive x axis, so starting at -32 and
        // sweeping 64 gives an arc centered on the right-hand direction.
        arcStartAngle = 0 - 32;
        arcSweepAngle = Math.abs(arcStartAngle) * 2;
        radius = AppGlobals.runtimeConfig.screenLayout.scaleX(11);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        int centerY = height / 2;

        // Each rect uses the same values for left/top and right/bottom, so all three shapes are
        // centered at (centerY, centerY); with height 60, stroke 6 and radius 11, the diameters
        // run 27 to 33, 16 to 44 and 5 to 55.
        int top1 = centerY - strokeWidth / 2;
        int bottom1 = centerY + strokeWidth / 2;
        int top2 = top1 - radius;
        int bottom2 = bottom1 + radius;
        int top3 = top2 - radius;
        int bottom3 = bottom2 + radius;

        if (frameIndex == 0) {
            canvas.drawArc(new RectF(top3, top3, bottom3, bottom3), arcStartAngle, arcSweepAngle, false, paint);
        }
        canvas.drawArc(new RectF(top1, top1, bottom1, bottom1), 0, 360, false, paint);
        if (frameIndex == 0 || frameIndex == 2) {
            canvas.drawArc(new RectF(top2, top2, bottom2, bottom2), arcStartAngle, arcSweepAngle, false, paint);
        }
    }

    @Override
    public void onPlayUrl(String sourceUrl) {

    }

    @Override
    public void onStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Any earlier timer is cancelled first, so only one timer advances the frames.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Changed on the timer thread and read in onDraw on the UI thread.
                frameIndex++;
                frameIndex %= frameCount;
                AudioPlayBtn.this.postInvalidate();
            }
        }, new Date(), 500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer cancelled on detach is started again when the view comes back.
        if (timer != null) {
            onStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled but not set to null, which is how onAttachedToWindow can tell the
        // animation was running.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPlayAction(ePlayAudioActionType actionType) {
        // invalidate, unlike postInvalidate, is meant to be called on the UI thread.
        frameIndex = 0;
        invalidate();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
