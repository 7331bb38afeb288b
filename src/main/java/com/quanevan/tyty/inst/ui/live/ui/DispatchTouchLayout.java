/*
 * Relative layout that tracks how far the finger has moved vertically from where it went down.
 * Once that distance reaches the system touch slop, it asks its parent to stop intercepting the
 * gesture. Vertical drags inside it therefore stay with its children instead of being taken by a
 * scrolling parent.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zhy.autolayout.AutoRelativeLayout;

public class DispatchTouchLayout extends AutoRelativeLayout{


    public DispatchTouchLayout(Context context) {
        super(context);
    }

    public DispatchTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private float downY;
    private boolean scrolling;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {



        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downY = ev.getY();
                scrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Measured from the down point rather than the previous move, so moving back
                // within the slop clears the flag again.
                float deltaY = Math.abs(ev.getY() - downY);

                if (deltaY >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                scrolling = false;
                break;
        }

        // Runs for every event. ACTION_UP releases the parent, while actions not handled above,
        // such as ACTION_CANCEL, keep the last value.
        getParent().requestDisallowInterceptTouchEvent(scrolling);
        return super.dispatchTouchEvent(ev);
    }
}
