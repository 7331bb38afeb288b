/*
 * Gives the RecyclerView's linear layout a slower smooth scroll that ends with the target item at
 * the list's top. Each smoothScrollToPosition call builds a fresh LinearSmoothScroller with its
 * own speed and snap, then starts it.
 */
package com.quanevan.common.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list layout whose smoothScrollToPosition glides slowly to the item and stops with it at the top. */
public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /** Milliseconds to scroll one inch. */
    private static final float MILLIS_PER_INCH = 100f;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 480 dpi this is 100 / 480 ≈ 0.21 ms, so 1000 pixels
                // take about 208 ms, and every inch takes 100 ms on any screen.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START lines the target's top edge up with the list's top, rather than
                // stopping as soon as the item is visible.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
