/*
 * Draws a pill-shaped two-state toggle: a rounded background whose color follows the checked flag,
 * a label string on the side opposite the thumb, and a circular thumb whose center is held in
 * thumbX. setChecked changes the state and, once onDraw has run at least once, animates thumbX
 * from its current value to the target end; before the first draw it only stores the flag. Clicks
 * routed through setOnCheckChangedListener flip the state with setCheckedHash, which jumps thumbX
 * straight to the end position and then reports the new state. Colors and strings are read from
 * SkinFacade on each draw.
 */
package com.quanevan.tyty.common.customView;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SwicthButton extends View {
    private Paint backgroundPaint = new Paint();
    private Paint thumbPaint;
    private TextPaint textPaint;

    /**
     * True when the thumb sits at the right end; onDraw reads it to pick the background color, the
     * label and the fallback thumb position.
     */
    private boolean checked;
    /**
     * thumbX is the x of the thumb center in view pixels, with 0 meaning not yet positioned;
     * thumbInset is recomputed in onDraw as one twentieth of the height.
     */
    private int thumbX, thumbInset;
    private ValueAnimator animator;
    /**
     * Set at the end of the first onDraw; until then setChecked skips the animation because the
     * end positions depend on the measured size.
     */
    private boolean drawn;

    public SwicthButton(Context context) {
        this(context, null);
    }

    public SwicthButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwicthButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(1);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(1);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppGlobals.runtimeConfig.screenLayout.scaleY(24));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinFacade.getSkinColorId(R.color.app_primary_bg_color));
    }

    /**
     * Replaces any click listener on the view. Each click toggles the state first, so the listener
     * receives the new value; with a null listener the toggle still happens.
     */
    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedHash(!checked);
                if(null!=listener){
                    listener.onCheckChanged(checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // Before the first draw the flag alone is enough, because onDraw places the thumb at
            // the matching end when thumbX is still 0.
            if (!drawn) {
                return;
            }
            animateThumb();
        }
    }
    public void setCheckedHash(boolean checked){
        this.checked=checked;
        //先获取到点击后的状态，然后更新绘制状态。
        if(checked){
            thumbX=getSwitchRightX();
        }else{
            thumbX=getSwitchLeftX();
        }
        invalidate();

    }

    private void animateThumb() {
        // Cancelling the previous animator keeps two evaluators from writing thumbX at once when
        // the state flips mid-animation.
        if (animator != null) {
            animator.cancel();
        }

        TypeEvaluator<Integer> thumbPositionEvaluator = new TypeEvaluator<Integer>() {

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return interpolate(fraction, startValue, endValue);
            }

            public Integer interpolate(float fraction, Integer startValue, Integer endValue) {
                // The evaluator itself writes thumbX and requests a redraw on each frame, so
                // onDraw picks up the animated value through the field. Example: from 30 to 90 at
                // fraction 0.5 gives 30 + (int)(60 * 0.5) = 60.
                thumbX = startValue + (int) ((endValue - startValue) * fraction);
                postInvalidate();
                return thumbX;
            }
        };
        // Starting from the current thumbX lets an interrupted animation continue from where the
        // thumb was.
        animator = ValueAnimator.ofObject(
                thumbPositionEvaluator, thumbX, checked ? getSwitchRightX() : getSwitchLeftX());

        AnimatorSet animationSet = new AnimatorSet();
        // Duration and decelerating interpolation are set on the AnimatorSet, which applies them
        // to its single child animator.
        animationSet.setDuration(100);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.play(animator);
        animationSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPaint.setColor(
                SkinFacade.getSkinColorId(checked ? R.color.spinner_item_selected_bgColor : R.color.spinner_item_unselect_bgColor));
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight() / 2, getMeasuredHeight() / 2, backgroundPaint);

        String curStr = SkinFacade.getSkinString(checked ? R.string.description_shi : R.string.description_fou);
        Rect bounds = new Rect();
        // Only the first character of the label is measured, and its size offsets the centered
        // text. Example at 120x60: checked text is centered at x = 30 + w/2, unchecked at x = 90 -
        // w/2, with the baseline at 30 + h/2.
        textPaint.getTextBounds(curStr, 0, 1, bounds);

        if (checked) {
            canvas.drawText(SkinFacade.getSkinString(R.string.description_shi), getMeasuredWidth() / 4 + bounds.width() / 2, getMeasuredHeight() / 2 + bounds.height() / 2, textPaint);
        } else {
            canvas.drawText(SkinFacade.getSkinString(R.string.description_fou), getMeasuredWidth() / 4 * 3 - bounds.width() / 2, getMeasuredHeight() / 2 + bounds.height() / 2, textPaint);
        }

        thumbInset = getMeasuredHeight() / 20;
        // Example at height 60: inset 3 and radius 27, which leaves a 3 px margin between the
        // thumb and the track edge.
        int radius = getMeasuredHeight() / 2 - thumbInset;
        if (checked) {
            // A thumbX of 0 means nothing has placed the thumb yet, so the same end positions as
            // getSwitchRightX and getSwitchLeftX are used.
            if (thumbX == 0) {
                thumbX = getMeasuredWidth() - getMeasuredHeight() / 2;
            }
            canvas.drawCircle(thumbX, getMeasuredHeight() / 2, radius, thumbPaint);
        } else {
            if (thumbX == 0) {
                thumbX = getMeasuredHeight() / 2;
            }
            canvas.drawCircle(thumbX, getMeasuredHeight() / 2, radius, thumbPaint);
        }

        drawn = true;
    }


    /**
     * Thumb-center ends keep the circle inside the rounded track: the left end is half the height
     * from the left edge, the right end half the height from the width. At 120x60 these are 30 and
     * 90.
     */
    private int getSwitchLeftX() {
        return getMeasuredHeight() / 2;
    }

    private int getSwitchRightX() {
        return getMeasuredWidth() - getMeasuredHeight() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact size, the default width is 300 * 2 / 5 = 120 and the default height
            // is 60, both passed through scaleY.
            width = AppGlobals.runtimeConfig.screenLayout.scaleY(300 * 2 / 5);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = AppGlobals.runtimeConfig.screenLayout.scaleY(60);
        }

        setMeasuredDimension(width, height);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean isChecked);
    }
}
