/*
 * Callbacks that report swipe state: per-position enablement, position changes, and all rows
 * closing.
 */
package com.quanevan.treerecyclerview.widget.swipe;

// 总状态监听
public interface SwipeStateListener {
    boolean isSwipeEnabled(int position);

    void onSwipeChanged(SwipeLayout swipeLayout,int left,int top);

    void onAllClosed();

}
