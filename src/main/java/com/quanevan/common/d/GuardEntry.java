/*
 * Holds a non-blocking hold flag for one object, stored with a string key and only a weak
 * reference to the object, so an owner can tell when the object has been collected and rebind the
 * entry.
 */
package com.quanevan.common.d;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class GuardEntry {
    private AtomicBoolean held = new AtomicBoolean();
    private String key;
    private WeakReference<Object> target;

    public GuardEntry(Object t, String key) {
        bind(t, key);
    }

    public void bind(Object t, String key) {
        this.target = new WeakReference<>(t);
        this.key = key;
    }

    public boolean isAlive() {
        return this.target.get() != null;
    }

    /**
     * getAndSet returns the previous value, so only the first caller after a release gets true;
     * later callers get false until release runs.
     */
    public boolean tryAcquire() {
        return !this.held.getAndSet(true);
    }

    public void release() {
        this.held.set(false);
    }
}
