/*
 * Draws a circular capture button that switches between an idle look and a recording look. The
 * outer ring is drawn every time. setIsRecording and setRecordingStop flip the recording flag and
 * call invalidate, so onDraw repaints either a rounded square or a filled inner circle inside the
 * ring.
 */
package com.quanevan.tyty.common.customView.MedialSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppConfig;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class CaptureControllerView extends View {
    /**
     * Every radius and inset below is a multiple of this stroke width. For example, at 30 px in a
     * 400 px wide view, the ring radius is 185, so its outer edge touches the bounds. The idle
     * circle radius is 140, and the recording square spans 120 to 280 with 30 px corners.
     */
    private static final int strokeSize = AppConfig.env.screen.dpToPx(10);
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
        paint.setStrokeWidth(strokeSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Style and color are set again on every draw because both branches below leave the shared
        // paint in FILL mode with their own color.
        paint.setColor(SkinResourcesUtils.getColor(R.color.app_primary_bg_color));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - strokeSize / 2, paint);
        if (recording) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinResourcesUtils.getColor(R.color.text_stress_color));

            RectF rect = new RectF(strokeSize * 4, strokeSize * 4, getMeasuredWidth() - strokeSize * 4, getMeasuredHeight() - strokeSize * 4);
            canvas.drawRoundRect(rect, strokeSize, strokeSize, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinResourcesUtils.getColor(R.color.app_primary_bg_color));
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - strokeSize * 2, paint);
        }
    }

    public void setIsRecording() {
        this.recording = true;
        invalidate();
    }

    public void setRecordingStop() {
        this.recording = false;
        invalidate();
    }
}
