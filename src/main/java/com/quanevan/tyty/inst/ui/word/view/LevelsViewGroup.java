/*
 * Wraps a LevelsView in a horizontal scroll view with no overscroll effect. Each scroll change is
 * passed on to the LevelsView so it can repaint when the page changes, and scrollToGate centres a
 * gate's x in the visible width.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class LevelsViewGroup extends HorizontalScrollView {
    private LevelsView levelsView;

    public LevelsViewGroup(Context context) {
        this(context, null);
    }

    public LevelsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        LinearLayout layout = new LinearLayout(getContext());
        addView(layout);
        // A wrap-content width lets the row, and the LevelsView inside it, grow wider than the
        // screen, which gives the view something to scroll.
        layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(levelsView = new LevelsView(getContext()));
    }

    public LevelsView getLevelsView() {
        return levelsView;
    }

    public void scrollToGate(int index) {
        // Example: gate 3 at x 1000 in a 1080-wide view scrolls to 460. For early gates the target
        // is negative, and smoothScrollTo keeps it within the scroll range.
        smoothScrollTo(levelsView.getGateX(index) - getWidth() / 2, 0);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Without this call the LevelsView would keep its initial page and never redraw its window
        // as the user scrolls.
        levelsView.onScrollChanged(left, top, oldLeft, oldTop);
    }
}
