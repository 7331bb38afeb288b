/*
 * Slides a target view down by its own height and back, using a 300 ms translationY animation. It
 * reports to a StepCallback: expanding hides the navigation bars, and collapsing calls onNext.
 * toggle keeps the expanded flag in step with these calls.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideToggler {

    private boolean expanded = false;
    private View target;
    private StepCallback listener;

    private ObjectAnimator animator;

    public SlideToggler(StepCallback listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    /**
     * Does not set expanded; only toggle does. A direct call therefore leaves isExpanded false.
     * The listener is notified even when no target is set.
     */
    public void expand() {
        if (null != target) {
            ensureAnimator(target);
            //expand
            animator.start();
        }
        if (null != listener) {
            listener.hideNavigationBars();
        }
    }

    /**
     * Reversing runs the animation from its current point back to zero translation.
     */
    public void collapse() {
        expanded = false;
        if (null != target) {
            ensureAnimator(target);
            //collapse
            animator.reverse();
        }
        if (null != listener) {
            listener.onNext();
        }
    }

    /**
     * Built once, from the target's height at first use. Later setTarget calls or size changes do
     * not rebuild it. A target not yet laid out has height 0, so it would not move.
     */
    private void ensureAnimator(View target) {
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight());
            animator.setDuration(300);
        }
    }

    public void toggle() {
        if (expanded) {
            expanded = false;
            collapse();
        } else {
            expanded = true;
            expand();
        }
    }
}
