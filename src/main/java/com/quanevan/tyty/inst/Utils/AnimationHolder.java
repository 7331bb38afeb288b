/*
 * Pins a ValueAnimator's progress while the caller holds it, and lets it run linearly again after
 * release. It acts only through onAnimationUpdate, so it must be added to the animator as an
 * update listener; hold, freeze and release only set flags that the next update reads. On the
 * first held frame it records the play time and fraction, swaps in an interpolator that returns
 * that fraction, and starts a one-frame timer that seeks back to the recorded time.
 */
package com.quanevan.tyty.inst.Utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.animation.LinearInterpolator;

/**
 * 动画过程持有,主要用于一些可缓存动画没有完成即被取消时
 */
public class AnimationHolder implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    private boolean holding = false, frozen = false;
    /**
     * Fraction returned by the constant interpolator installed on the first held frame; freeze
     * resets it to 0.
     */
    private float frozenFraction = 0;
    private long frozenPlayTime = 0;

    public AnimationHolder(ValueAnimator animator) {
        this.animator = animator;
    }

    public boolean isHolding() {
        return holding;
    }

    public void hold() {
        holding = true;
    }

    public void release() {
        holding = false;
        frozen = false;
    }

    public void freeze() {
        // Setting frozen here makes onAnimationUpdate skip recording, so the animation stays at
        // play time 0 with an interpolator that always yields 0.
        holding = true;
        frozen = true;
        frozenFraction = 0;
        frozenPlayTime = 0;
        animator.setCurrentPlayTime(0);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return 0;
            }
        });
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        if (holding) {
            //保持住当前的进度
            if (!frozen) {
                frozenPlayTime = animation.getCurrentPlayTime();
                frozenFraction = animation.getAnimatedFraction();
                animation.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return frozenFraction;
                    }
                });
                frozen = true;
            }

            //由于时间跳动已在此方法中施行，此处将强制回到frozenPlayTime
            CountDownTimer timer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (holding) {
                        animator.setCurrentPlayTime(frozenPlayTime);
                    }
                }
            };
            timer.start();
        } else {
            // Runs on every frame that is not held, so after release the animator plays with a
            // linear interpolator rather than the one it had before hold.
            animation.setInterpolator(new LinearInterpolator());
        }
    }
}
