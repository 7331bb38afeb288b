/*
 * Draws a circular progress ring around its own text, which shows the percentage. onSizeChanged
 * derives the ring geometry from the view width. onDraw paints a full background circle and then
 * an arc starting from the top. setProgress sets both the arc angle and the label.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylanix.lib_common.utils.display.DensityUtils;

public class ProgressTextView extends AppCompatTextView {
    private Paint backgroundPaint;
    private Paint progressPaint;
    int strokeWidth;
    private int sweepAngle;
    private int progress;
    RectF arcRect;
    int radius;
    int center;
    int viewSize;


    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = DensityUtils.dp2px(getContext(), 2);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#A46838"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#6B983B"));

        setTextColor(Color.parseColor("#6B983B"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = w;
        // The radius is inset by half the stroke so the stroke stays inside the view: width 100
        // with a 4 px stroke gives center 50 and radius 48, reaching 50 + 48 + 2 = 100. Only the
        // width is used, so the ring is drawn as if the view were square.
        radius = w / 2 - strokeWidth / 2;
        center = w / 2;

        // Only the object is created here; its bounds are filled in on each onDraw.
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //　画进度的背景圆
        canvas.drawCircle(center, center, radius, backgroundPaint);

        // 画进度圆弧
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = viewSize - strokeWidth / 2;
        arcRect.bottom = viewSize - strokeWidth / 2;
        // A start angle of -90 begins the arc at twelve o'clock, and it sweeps clockwise by
        // sweepAngle degrees.
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
    }

    //更新进度，并以百分比文字显示
    public void setProgress(int progress)  {
        this.progress = progress;
        // Integer math multiplies first and then truncates: progress 25 gives 9000 / 100 = 90
        // degrees, and 33 gives 11880 / 100 = 118.
        sweepAngle = progress * 360 / 100;
        // At 100 the label is just 100 with no percent sign. Otherwise the span covers only the %
        // character, drawing it at 0.6 of the text size; for example, 45% spans index 2 to 3.
        if (progress == 100) {
            setText(String.valueOf(100));
        } else {
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
            SpannableString spannableString = new SpannableString(progress + "%");
            spannableString.setSpan(relativeSizeSpan, String.valueOf(progress).length(), String.valueOf(progress).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

    public int getProgress() {
        return progress;
    }
}
