/*
 * Makes smooth scrolling of a linear list stop with the target item aligned to the top edge, using
 * a custom LinearSmoothScroller created afresh for each request.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Scroller m = new Scroller(recyclerView.getContext());
        m.setTargetPosition(position);
        startSmoothScroll(m);
    }

    public static class Scroller extends LinearSmoothScroller {
        Scroller(Context context) {
            super(context);
        }
        @Override
        protected int getVerticalSnapPreference() {
            // Vertical scrolls place the target item at the start of the visible area.
            return LinearSmoothScroller.SNAP_TO_START;
        }
        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // A one-millisecond deceleration makes the scroll end almost abruptly instead of
            // easing in at the target.
            return 1;
        }
    }
}
