/*
 * Builds float property animators that reveal their target view when they start, and plays a group
 * of them together. A single animating flag, set by the start listener and cleared by the end
 * listener, makes createPropertyAnimator return null and playAnimators do nothing while an
 * animator built here is running, so callers must handle a null animator.
 */
package com.quanevan.tyty.inst.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {
    private boolean animating;

    /**
     * 创建属性动画
     */
    public ObjectAnimator createPropertyAnimator(final View target, String propertyName, int startValue, int endValue, int duration, Interpolator interpolator){

        if(animating){
            return null;
        }

        // The view stays hidden from creation until the animator starts, so it never shows at its
        // pre-animation position.
        target.setVisibility(View.INVISIBLE);
        // The int start and end values are widened to float for ofFloat.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, startValue, endValue);
        animator.setDuration(duration);
        if(interpolator != null){
            animator.setInterpolator(interpolator);
        }else{
            // With no interpolator given, the animation runs at a constant rate.
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
                animating = true;
            }
        });
        return animator;
    }

    /**
     * 播放动画
     * @param animators
     */
    public void playAnimators(Animator...animators){
        // Animators passed in during a running animation are dropped, not queued.
        if(!animating){
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }
}
