/*
 * Callback that receives a MyHorizontalScrollView's new and previous scroll offsets.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

public interface ScrollViewListener {
    public void onScrolled(MyHorizontalScrollView horizontalScrollView, int x, int y, int oldx, int oldy);
}
