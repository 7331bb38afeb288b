/*
 * Base dialog for subclasses that slide a panel up from half the screen height with an overshoot
 * while fading in a background view, then slide it down and fade out before closing. Both
 * animations share one animating flag, so a call made while either runs is ignored. onCreate must
 * run first because it measures the screen height both animations use. onShown is a hook called
 * when the entry animation ends.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;

public class SlideInDialog extends ActivityDialog {

    private AnimatorSet animatorSet;
    private boolean animating;
    private int screenHeight;

    public SlideInDialog(BaseActivity ownerActivity, int theme) {
        super(ownerActivity, theme);

        setOwnerActivity(ownerActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setFullScreen(true);

        super.onCreate(savedInstanceState);

        // Index 1 of getScreenSize is used as the height; until onCreate runs it stays 0, and the
        // panel would not move.
        screenHeight = ViewUtils.getScreenSize(getOwnerActivity())[1];
        ViewUtils.setDialogMatchParent(this);
    }

    protected void animateIn(final View panel, View bg) {
        if (animating)
            return;

        // 升起动画
        ObjectAnimator layoutUp = ObjectAnimator.ofFloat(panel, "translationY", new float[]{screenHeight / 2, 0});
        layoutUp.setInterpolator(new OvershootInterpolator());
        layoutUp.setDuration(400);

        ObjectAnimator bgFadeIn = ObjectAnimator.ofFloat(bg, "alpha", new float[]{0, 1});
        bgFadeIn.setDuration(400);
        bgFadeIn.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.play(layoutUp).with(bgFadeIn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                animating = true;
                // The panel becomes visible only when the animation starts, so it can stay hidden
                // until then.
                panel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                animating = false;
                onShown();
            }
        });
        animatorSet.start();
    }

    /**
     * Empty by default; subclasses override it to act once the panel has fully risen.
     */
    protected void onShown() {

    }

    protected void animateOut(final View panel, View bg) {
        if (animating)
            return;

        // 降落动画
        ObjectAnimator layoutDown = ObjectAnimator.ofFloat(panel, "translationY", new float[]{0, screenHeight / 2});
        layoutDown.setDuration(133);
        layoutDown.setInterpolator(new LinearInterpolator());

        // 背景淡出动画
        ObjectAnimator bgFadeOut = ObjectAnimator.ofFloat(bg, "alpha", new float[]{1, 0});
        bgFadeOut.setDuration(133);
        bgFadeOut.setInterpolator(new LinearInterpolator());

        // 组合动画
        animatorSet = new AnimatorSet();
        animatorSet.play(layoutDown).with(bgFadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Calls the base dialog's dismiss directly, so any dismiss override in a subclass
                // is bypassed and the dialog closes only after the exit animation finishes.
                SlideInDialog.super.dismiss();
            }
        });
        animatorSet.start();
    }
}
