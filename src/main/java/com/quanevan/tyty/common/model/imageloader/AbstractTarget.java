/*
 * Holds the target's view through a weak reference, so a queued load does not keep the view alive,
 * and keys the target by the view's hash code, as in view_4711.
 */
package com.quanevan.tyty.common.model.imageloader;

import java.lang.ref.WeakReference;

public abstract class AbstractTarget<VIEW_TYPE> implements ImageTarget {

    private WeakReference<VIEW_TYPE> viewRef;
    /**
     * Keeps its initial value when the view is null.
     */
    String key = "";

    public AbstractTarget(VIEW_TYPE v) {
        viewRef = new WeakReference<VIEW_TYPE>( v );
        if ( v != null ) {
            key = String.format("view_%d", v.hashCode());
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void cancel() {
        synchronized (AbstractTarget.this) {
            viewRef.clear();
        }

    }

    @Override
    public boolean isCancelled() {
        synchronized (AbstractTarget.this) {
            // True while the view is still reachable; ImageLoader2.addTarget drops any entry for
            // which this returns false.
            return viewRef.get() != null ? true : false;
        }
    }

    protected VIEW_TYPE getView() {
        return viewRef.get();
    }
}
