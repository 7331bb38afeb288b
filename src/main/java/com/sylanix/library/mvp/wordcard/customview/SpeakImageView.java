/*
 * An image view that reports press and release to an OnSpeakTouchListener and can pulse its scale.
 * While intercept is true, a press only calls onTouchDown and is consumed. When intercept is
 * false, the press time is also recorded and onTouchStart is called. On release or cancel,
 * onTouchUp receives the intercept flag and the time since pressTime. The pulse animator is
 * created lazily, reused across start and stop, and torn down by release.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class SpeakImageView extends AppCompatImageView {
    private long             pressTime;
    private ValueAnimator    pulseAnimator;
    private OnSpeakTouchListener listener;
    private boolean intercept = true;
    /**
     * Mirrors setEnabled; while false, touches get only the base handling and no listener calls.
     */
    private boolean enabled   = true;

    public SpeakImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpeakImageView(Context context) {
        this(context, null);
    }

    public SpeakImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setImageTouchListener(OnSpeakTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs first so that normal pressed and click behaviour is kept; its
        // result is returned unless a branch below overrides it.
        boolean res = super.onTouchEvent(event);
        if (!enabled) {
            return res;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                if (intercept) {
                    return true;
                }
                // pressTime is updated only on this path, so with intercept true the duration
                // passed to onTouchUp is measured from the last non-intercepted press.
                pressTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onTouchStart();
                    res = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(intercept, System.currentTimeMillis() - pressTime);
                }
                break;
        }
        return res;
    }

    public void startPulse() {
        if (pulseAnimator == null) {
            // Scales between 1 and 1.05 over 400 ms, reversing each cycle, until it is cancelled.
            pulseAnimator = ValueAnimator.ofFloat(1f, 1.05f).setDuration(400);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            });
        }
        pulseAnimator.start();
    }

    public void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public interface OnSpeakTouchListener {
        void onTouchDown();

        void onTouchStart();

        void onTouchUp(boolean intercepted, long pressTime);
    }

    public void release() {
        if (pulseAnimator != null) {
            pulseAnimator.addUpdateListener(null);
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }
}
