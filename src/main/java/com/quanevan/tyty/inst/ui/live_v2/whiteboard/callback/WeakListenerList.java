/*
 * Holds listeners through weak references, so being registered does not keep a listener alive;
 * once one is collected, its entry returns null and is ignored when matching.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *@desc 弱引用
 */
public class WeakListenerList<T> {
    /**
     * Subclasses read this directly when dispatching; insertion order is dispatch order.
     */
    protected LinkedList<WeakReference<T>> listeners = new LinkedList<>();

    public void addListener(T listener) {
        // Entries are compared with equals(), so adding an equal listener twice leaves only one
        // entry.
        for (WeakReference<T> weakListener : listeners) {
            T listenerStrongRef = weakListener.get();
            if (listenerStrongRef != null && listenerStrongRef.equals(listener)) {
                return;
            }
        }

        WeakReference<T> weakListener = new WeakReference<>(listener);
        listeners.add(weakListener);
    }

    public void removeListener(T listener) {
        Iterator<WeakReference<T>> it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference<T> weakListener = it.next();
            T listenerStrongRef = weakListener.get();
            // Only the first equal live entry is removed; cleared entries are left in place.
            if (listenerStrongRef != null && listenerStrongRef.equals(listener)) {
                it.remove();
                break;
            }
        }
    }
}
