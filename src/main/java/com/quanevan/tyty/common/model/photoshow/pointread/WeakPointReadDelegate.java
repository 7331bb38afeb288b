/*
 * Forwards the long-item check to a PointReadCheck held only through a weak reference, so the
 * delegate does not keep it reachable; after it is collected, every query answers false.
 */
package com.quanevan.tyty.common.model.photoshow.pointread;

import java.lang.ref.WeakReference;

public class WeakPointReadDelegate implements PointReadCheck {

    private WeakReference<PointReadCheck> ref;

    public WeakPointReadDelegate(PointReadCheck base) {
        ref = new WeakReference<>(base);
    }

    @Override
    public boolean isLongItem(int selectPageIndex, int itemIndex) {
        PointReadCheck base = ref.get();
        return base != null ? base.isLongItem(selectPageIndex, itemIndex) : false;
    }
}
