/*
 * Draws a horizontal rounded bar that fills in proportion to a progress value, with the whole
 * percentage centred on top, and animates the bar toward each new value. setCurrentValues clamps
 * the target and starts a one-second ValueAnimator. Its updates write the shared progress field
 * and invalidate, so onDraw paints the latest animated value. onSizeChanged has to run before
 * drawing because it sets the bar's fixed edges and the content size that onDraw scales against. A
 * progress of -1 means nothing is drawn, which is the state after construction and after reset.
 */
package com.sylanix.library.mvp.bookactive;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylanix.library.R;

public class DownloadProgress extends View {
    private Paint progressPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF progressRect = new RectF();
    private float contentWidth;
    private float contentHeight;
    private float textWidth;
    private String text = "";
    private float maxValue = 100f;
    /**
     * -1 is the hidden sentinel that onDraw checks; drawn values lie between 0 and maxValue.
     */
    private float progress = -1f;
    private ValueAnimator animator;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.clr_64A134));

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dipToPx(16f));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.clr_ffffff));
    }

    /**
     * Only changes the field, without invalidating or cancelling a running animator, so an
     * animation update can overwrite it before the next redraw.
     */
    public void reset(){
        progress = -1f;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCurrentValues(float currentValues) {
        // Clamps the target to 0..maxValue, so 130 becomes 100 and -5 becomes 0, then animates
        // from whatever progress holds now, which is -1 right after reset.
        float currentAppValue = currentValues > maxValue ? maxValue : currentValues;

        if (currentAppValue < 0) {
            currentAppValue = 0;
        }

        float startValue = progress;
        float endValue = currentAppValue;
        animateProgress(startValue, endValue);
    }

    private void animateProgress(float startValue, float endValue) {
        // Cancelling the previous animator keeps two animations from writing progress at once, so
        // the newest target wins.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // Without an exact size the view falls back to its background's intrinsic size, and to 0
        // when there is no background.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            Drawable bg = getBackground();
            if (bg != null) {
                width = bg.getIntrinsicWidth();
            }
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            Drawable bg = getBackground();
            if (bg != null) {
                height = bg.getIntrinsicHeight();
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only three edges are fixed here; right depends on progress and is recomputed in each
        // onDraw.
        progressRect.left = getPaddingLeft();
        progressRect.top = getPaddingTop();
        progressRect.bottom = h - getPaddingBottom();
        contentWidth = (w - getPaddingLeft() - getPaddingRight());
        contentHeight = (h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress == -1f) {
            return;
        }

        canvas.save();

        // The cast truncates, so 40.9 shows as 40%.
        text = (int) progress + "%";
        textWidth = measureTextWidth(textPaint, text);

        // Progress is read as a percentage of the padded width: with contentWidth 300 and progress
        // 40, the filled part is 120 and right is 120 plus the left padding.
        float progressFinishedWidth = (contentWidth * progress / 100);
        progressRect.right = progressFinishedWidth + getPaddingLeft();
        // Halving the smaller of filled width and height keeps the horizontal corner radius within
        // the bar, e.g. width 12 and height 40 give 6, while the vertical radius stays at half the
        // height.
        float radius = Math.min(progressFinishedWidth, contentHeight) / 2;

        canvas.drawRoundRect(progressRect, radius, contentHeight / 2, progressPaint);
        // Centres the text horizontally by its measured bounds; adding a third of the text size to
        // the vertical centre puts the baseline so the glyphs sit roughly mid-bar.
        canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2 + textPaint.getTextSize() / 3, textPaint);
        canvas.restore();
    }

    private float measureTextWidth(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.measureText(text);

        return bounds.width();
    }

    private int dipToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 16dp at density 1.3 is 20.8, plus 0.5 gives 21.3, truncated
        // to 21 px.
        return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
    }
}
