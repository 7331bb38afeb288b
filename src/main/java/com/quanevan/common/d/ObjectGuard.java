/*
 * Tracks which objects are currently held, so acquire succeeds once per object until release.
 * Entries are found by a key built from the object's hash code, and all lookups and changes happen
 * under one shared lock. Release clears the hold flag and then drops the entry from the map.
 */
package com.quanevan.common.d;

import java.util.HashMap;
import java.util.Map;

public class ObjectGuard {
    private Map<String, GuardEntry> entries = new HashMap();
    private Object lock = new Object();

    public boolean acquire(Object target) {
        if (target == null) {
            // A null target is never tracked and always reports success.
            return true;
        }
        synchronized (this.lock) {
            String key = keyOf(target);
            GuardEntry entry = this.entries.get(key);
            if (entry != null) {
                // An entry whose object was collected is rebound to the new object under the same
                // key rather than replaced, so it keeps its current hold flag.
                if (!entry.isAlive()) {
                    entry.bind(target, key);
                }
            } else {
                entry = new GuardEntry(target, key);
                this.entries.put(key, entry);
            }
            return entry.tryAcquire();
        }
    }

    public void release(Object target) {
        if (target == null) {
            return;
        }
        synchronized (this.lock) {
            String key = keyOf(target);
            GuardEntry entry = this.entries.get(key);
            if (entry != null) {
                entry.release();
            }
            // The entry is removed even if it was not held, so the next acquire for this key
            // builds a fresh entry.
            this.entries.remove(key);
        }
    }

    // Objects are keyed by their hash code in hex form
    private static String keyOf(Object target) {
        return String.format("0x%x", Integer.valueOf(target.hashCode()));
    }
}
