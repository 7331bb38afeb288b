/*
 * Single query, implemented by PointReadPlayer and WeakPointReadDelegate, for whether an indexed
 * item is long.
 */
package com.quanevan.tyty.common.model.photoshow.pointread;

public interface PointReadCheck {
    boolean isLongItem(int pageIndex, int itemIndex);
}
