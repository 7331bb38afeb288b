/*
 * A NestedScrollView that claims it can always scroll vertically and, on press and on release,
 * asks its ancestors not to intercept the touch stream, so the gesture stays with this view and
 * its children.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class DispatchClickScrollView extends NestedScrollView {
    public DispatchClickScrollView(Context context) {
        this(context, null);
    }

    public DispatchClickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true for either direction makes any caller that checks scrollability treat this
     * view as scrollable, even when its content fits.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                super.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                super.requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);

    }
}
