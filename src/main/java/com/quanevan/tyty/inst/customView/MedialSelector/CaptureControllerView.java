/*
 * Draws a round capture button whose look follows the recording state: an outer ring always, plus
 * a filled inner disc when idle or a rounded square while recording. setIsRecording and
 * setRecordingStop flip the flag and request a redraw, and colors are read from the current skin
 * on every draw.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CaptureControllerView extends View {
    /**
     * Stroke width scaled to the screen; the ring, disc and square are all sized in multiples of
     * it.
     */
    private static final int strokeWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(10);

    private Paint paint;
    private boolean recording;

    public CaptureControllerView(Context context) {
        this(context, null);
    }

    public CaptureControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
        paint.setStyle(Paint.Style.STROKE);
        // The radius is half a stroke short of half the width, so the stroke stays inside the
        // view; width alone sets the radius, so a square view is assumed. Example: width 200 and
        // stroke 10 give radius 95, painted from 90 to 100.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredWidth()/2-strokeWidth/2, paint);

        if (recording) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            // The square is inset four strokes on each side, with a corner radius of one stroke;
            // with width 200 and stroke 10 it spans 40 to 160.
            RectF rectF = new RectF(strokeWidth*4, strokeWidth*4, getMeasuredWidth()-strokeWidth*4, getMeasuredHeight()-strokeWidth*4);
            canvas.drawRoundRect(rectF, strokeWidth, strokeWidth, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
            // The disc radius is two strokes short of half the width, which leaves a gap: with
            // width 200 and stroke 10 the disc reaches 80 while the ring starts at 90.
            canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredWidth()/2-strokeWidth*2, paint);
        }
    }

    public void setIsRecording() {
        recording = true;
        invalidate();
    }

    public void setRecordingStop() {
        recording = false;
        invalidate();
    }

}
