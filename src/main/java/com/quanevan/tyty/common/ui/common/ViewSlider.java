/*
 * Slides a view vertically between a shown and a hidden position by animating its translationY
 * with an ObjectAnimator. A SlideTarget supplies the positions: a single view hides above its top
 * edge, while a pair hides the first view below the bottom of the second, window view. Targets
 * capture their shown position lazily, the first time isReady sees a non-zero size, so animateTo
 * relies on isReady having returned true.
 */
package com.quanevan.tyty.common.ui.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

// 说明：
// 有些View需要在动画隐藏或显示，比如底部功能控制按钮，或者顶部的播放提示等。
// 使用这里提供的工具类将方便处理隐藏和显示的细节。
public class ViewSlider {

    private SlideTarget target;
    private ObjectAnimator animator;
    /**
     * The speed is in pixels per millisecond: at 0.3, a 300-pixel slide lasts 1000 ms.
     */
    private float speed = 0.3f;
    /**
     * shown changes only when an animation ends, so while one is running it still holds the
     * previous state.
     */
    private boolean shown = true;

    public ViewSlider(SlideTarget target) {
        this.target = target;
    }

    public static ViewSlider ofView(View target) {
        return new ViewSlider(new SingleViewTarget(target));
    }

    public static ViewSlider ofViewPair(View target, View pair) {
        return new ViewSlider(new ViewPairTarget(target, pair));
    }

    public boolean isReady(){
        return target.isReady();
    }

    public void animateTo(final boolean visible) {
        // There is nothing to do when the view is already in the requested state and no animation
        // is running.
        if (shown == visible && animator == null)
            return;

        float y = target.getCurrentY();
        float shownY = target.getShownY();
        float hiddenY = target.getHiddenY();
        if ((visible && y == shownY) || (!visible && y == hiddenY))
            return;

        if (animator != null) {
            animator.cancel();
        }
        float speed = this.speed;

        // The values are translations relative to the shown spot. Because getY includes
        // translationY, y - shownY is the current offset. The end value is 0 to show, or hiddenY -
        // shownY to hide.
        animator = ObjectAnimator.ofFloat(target.getTarget(), this.target.getPropertyName(),
                y - shownY, visible ? 0 : hiddenY - shownY);

        // The duration scales with the remaining distance. For a single 100-pixel-tall view with
        // shownY 0, hiding from y 0 takes 100 / 0.3, which truncates to 333 ms.
        int duration = (int) (visible ? Math.abs((shownY - y) / speed) : Math.abs((y - hiddenY) / speed));
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing animator lets the next animateTo take the early return once shown
                // matches the request.
                animator = null;
                shown = visible;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public boolean isPair() {
        return target instanceof ViewPairTarget;
    }

    private static class SingleViewTarget implements SlideTarget {

        private View target;
        private boolean ready = false;
        private float shownY;

        public SingleViewTarget(View target) {
            this.target = target;
        }

        @Override
        public View getTarget() {
            return target;
        }

        @Override
        public float getCurrentY() {
            return target.getY();
        }

        @Override
        public float getHiddenY() {
            // Hidden means fully above the top: a 100-pixel-tall view hides at y = -100.
            return -target.getMeasuredHeight();
        }

        @Override
        public float getShownY() {
            return shownY;
        }

        @Override
        public boolean isReady() {
            if (ready)
                return true;

            // A non-zero value in either dimension counts as laid out. shownY is captured once
            // here and never refreshed.
            if (target.getMeasuredHeight() >= 0.01 || target.getMeasuredWidth() >= 0.01) {
                ready = true;
                shownY = getCurrentY();
                return true;
            }
            return false;
        }

        @Override
        public String getPropertyName() {
            return "translationY";
        }
    }

    private static class ViewPairTarget implements SlideTarget {

        private View view;
        private boolean ready = false;
        private View windowView;
        private float offset;

        public ViewPairTarget(View view, View windowView) {
            this.view = view;
            this.windowView = windowView;
        }

        @Override
        public View getTarget() {
            return view;
        }

        @Override
        public float getCurrentY() {
            return view.getY();
        }

        @Override
        public float getHiddenY() {
            return windowView.getMeasuredHeight();
        }

        @Override
        public float getShownY() {
            return windowView.getMeasuredHeight() - offset;
        }

        @Override
        public boolean isReady() {
            if (ready)
                return true;

            if (view.getMeasuredHeight() >= 0.01 || view.getMeasuredWidth() >= 0.01) {
                ready = true;
                // offset is the distance from the view's top to the window view's bottom. A window
                // 1920 high with the view at y 1800 gives offset 120, so shownY is 1800 and
                // hiddenY is 1920.
                offset = windowView.getMeasuredHeight() - getCurrentY();
                return true;
            }
            return false;
        }

        @Override
        public String getPropertyName() {
            return "translationY";
        }
    }

    public interface SlideTarget {
        View getTarget();

        float getCurrentY();

        float getHiddenY();

        float getShownY();

        boolean isReady();

        String getPropertyName();
    }
}
