/*
 * A Scroller whose every scroll runs for the configured duration, 1500 ms unless changed, whatever
 * duration the caller asks for.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    private int duration = 1500;

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int durationX) {
        // durationX is ignored; the field wins.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * This affects only scrolls started after the call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
