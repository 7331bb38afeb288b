/*
 * Slides a set of views in and out together and hides them after a delay. Each view is wrapped as
 * a ViewSlider. resetTimer arms a TaskScheduler that hides everything after delayMs, while toggle
 * and setVisibleAnimated drop any pending hide and animate at once. Animation runs only when every
 * ViewSlider reports isReady, so calls made before layout do nothing and leave the visible flag
 * unchanged.
 */
package com.quanevan.tyty.common.ui.common;

import android.view.View;

import com.quanevan.common.Utils.TaskScheduler;

import java.util.ArrayList;

public class AutoHideController {

    private ArrayList<ViewSlider> targets = new ArrayList<ViewSlider>();
    private int delayMs = 4000;
    private TaskScheduler timer;
    private boolean visible;
    private boolean pinned;

    public AutoHideController(int delayMs) {
        this.delayMs = delayMs;
        visible = true;
    }

    public void addTarget(View target) {
        targets.add(ViewSlider.ofView(target));
    }

    public void addTargetPair(View target, View pair) {
        targets.add(ViewSlider.ofViewPair(target, pair));
    }

    /**
     * Cancels the previous scheduler before arming a new one, so repeated calls push the hide back
     * by a full delayMs instead of stacking several hides.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel2();
        }
        timer = new TaskScheduler();
        scheduleAutoHide(timer);
    }

    /**
     * If the targets are not ready yet, visible stays unchanged and the old value is returned.
     */
    public boolean toggle() {
        setVisibleAnimated(!visible);
        return visible;
    }

    public void setVisibleAnimated(boolean visible) {
        if (timer != null) {
            timer.cancel2();
            timer = null;
        }
        if(allReady()) {
            animateTargets(visible);
        }
    }

    private void scheduleAutoHide(final TaskScheduler scheduler) {
        scheduler.scheduleTask(new Runnable() {
            @Override
            public void run() {
                if(allReady()) {
                    scheduler.cancel2();
                    animateTargets(false);
                }
            }
        }, delayMs);
    }

    /**
     * An empty target list counts as ready.
     */
    private boolean allReady() {

        for (ViewSlider target : targets) {
            if (!target.isReady())
                return false;
        }
        return true;
    }

    private void animateTargets(boolean visible) {
        this.visible = visible;
        for (ViewSlider target : targets) {

            if(target.isPair()) {
                target.animateTo(pinned || visible);
            }

            target.animateTo(visible);
        }
    }
}
