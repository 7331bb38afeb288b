/*
 * A ViewPager that setEnable(false) locks: it then neither intercepts nor handles touches, so it
 * cannot be paged. While unlocked, each touch goes to a pinch detector that reports, when the
 * pinch ends, the relative change in finger span.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.viewpager.widget.ViewPager;

/**
 * The book's page pager: it can be locked (no paging while recording), and a pinch reports
 * whether the pages are spread (positive) or pinched together (negative).
 */
public class BookInnerViewpager extends ViewPager {
    private boolean enable = true;
    private OnGestureScaleListener scaleListener;
    private final ScaleGestureDetector scaleDetector;

    public BookInnerViewpager(Context context) {
        this(context, null);
    }

    public BookInnerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // The finger span at the start of the pinch, the base for the ratio reported at its
            // end.
            private float startSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    // A span growing from 200 to 300 px reports 0.5; shrinking from 200 to 150 px
                    // reports -0.25.
                    scaleListener.onScale(detector.getCurrentSpan() / startSpan - 1.0);
                }
            }
        });
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGestureScaleListener(OnGestureScaleListener listener) {
        this.scaleListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked the pager never intercepts, so touches reach its child pages instead of
        // paging.
        return enable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) {
            // Returning false while locked leaves the touch unhandled, so neither paging nor pinch
            // detection sees it.
            return false;
        }
        // The detector sees every event before the pager handles it, so a pinch is tracked while
        // paging still works.
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public interface OnGestureScaleListener {
        void onScale(double scaleFactor);
    }
}
