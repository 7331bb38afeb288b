/*
 * A ScrollView that coordinates touch handling with an enclosing PullToRefreshScrollView. On a
 * down event it tells the parent not to intercept, so this view gets the gesture start. On move
 * and up it lets the parent intercept again. When no parent has been set, every event goes
 * straight to the plain ScrollView behaviour.
 */
package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class AsyncScrollView extends ScrollView {
    private static final String TAG = AsyncScrollView.class.getSimpleName();
    private int lastTouchY;
    private int threshold = 10;

    /**
     * 当前的滚动位置y
     */
    private int scrollPosition = 0;

    private PullToRefreshScrollView parentScrollView;
    private AsyncHorizontalScrollView contentHorScrollView;

    private boolean scrollEnabled = true;

    public AsyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The range is the child's height minus this view's height, floored at 0. A 1500 px child in a
     * 1000 px view gives 500, and a view with no child gives 0.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - (getHeight()));
        }
        return scrollRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This check also keeps setParentScrollAble from dereferencing a null parent.
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            lastTouchX = (int) ev.getX();
            View child = this.getChildAt(this.getChildCount() - 1);

            setParentScrollAble(false);//子scrollview拦截父View的触屏事件

            return super.onInterceptTouchEvent(ev);

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Re-enabling the parent on the first move lets the pull-to-refresh parent take the
            // gesture once the finger moves.
            setParentScrollAble(true);

            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private int lastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    /**
     * The flag is inverted for the framework call: true lets the parent intercept, false blocks
     * it.
     */
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    /**
     * The parent must be set before touches arrive, or the interception handoff never happens.
     */
    public void setParentScrollView(PullToRefreshScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setContentHorScrollView(AsyncHorizontalScrollView mHorizontalScrollView) {
        this.contentHorScrollView = mHorizontalScrollView;
    }

    private boolean convertDownGetParent = false;

    public void setConvertDownGetParent(boolean convertDownGetParent) {
        this.convertDownGetParent = convertDownGetParent;
    }
}
