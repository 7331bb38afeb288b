/*
 * Keeps loaded values in memory per string key, each stamped with server time, and serves them
 * from load until they are older than ttl. A miss, a stale entry or a null value sends load to the
 * PageLoader; a non-null result is stored with a fresh stamp, while a null result only expires the
 * existing entry. Callers can also expire, drop, read or overwrite entries directly. put re-stamps
 * an existing entry only when it is near expiry, so an edited value cannot outlive refreshWindow
 * by much.
 */
package com.quanevan.service.common.cache;

import android.text.TextUtils;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;

import java.util.HashMap;
import java.util.Map;

public class PageCache<TYPE> {

    /**
     * Not synchronized; reads and writes happen on whatever threads call load and the loader
     * callbacks.
     */
    private Map<String, CacheEntry> entries = new HashMap<>();
    private PageLoader<TYPE> loader;
    private final long ttl; // time to live
    private final long refreshWindow;


    public PageCache(PageLoader<TYPE> loader) {
        this.loader = loader;
        this.ttl = 10 * 60 * 1000;
        this.refreshWindow = 5 * 1000;
    }

    public PageCache(PageLoader<TYPE> loader, long ttl, long refreshWindow) {
        this.loader = loader;
        this.ttl = ttl;
        // Clamping keeps ttl - refreshWindow non-negative, so a newly created entry stored by put
        // keeps its full ttl.
        this.refreshWindow = this.ttl < refreshWindow ? this.ttl : refreshWindow;
    }

    public void load(final String key, final String extra, final TrackProvider tracker, final FinishListener<TYPE> listener) {
        if (TextUtils.isEmpty(key)) {
            listener.onFinish(null);
            return;
        }
        // Timestamps come from the server clock in both load and put, so ages are compared on one
        // time base.
        long now = AppContext.instance.serverClock.getServerTime();
        CacheEntry entry = entries.get(key);
        if (entry != null && entry.value != null) {
            // invalidate sets the timestamp to 0, so with a current server time larger than ttl an
            // invalidated entry fails this test and is reloaded.
            if (now - entry.timestamp < ttl) {
                listener.onFinish(entry.value);
                return;
            }
        }

        loader.load(key, extra, tracker, new FinishListener<TYPE>() {
            @Override
            public void onFinish(TYPE data) {
                if (data != null) {
                    // Removing first makes put create a new entry stamped now, so a freshly loaded
                    // value gets the full ttl instead of the refreshWindow cap.
                    remove(key);
                    put(key, data);
                } else {
                    // A failed load keeps the old value readable through get but leaves it
                    // expired, so the next load tries again.
                    invalidate(key);
                }
                listener.onFinish(data);
            }
        });
    }

    /**
     * Unlike remove, the value stays in place and only its age is reset to the oldest possible
     * stamp.
     */
    public void invalidate(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            entry.timestamp = 0;
        }
    }

    /** Drops the entry, so get() returns null until the key is loaded again. */
    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            entries.remove(key);
        }
    }

    public void put(String key, TYPE value) {
        CacheEntry entry = entries.get(key);
        long now = AppContext.instance.serverClock.getServerTime();

        if (entry == null) {
            entry = new CacheEntry();
            entry.timestamp = now;
            entries.put(key, entry);
        }
        // an old entry stays valid for at most refreshWindow after an update
        if (now - entry.timestamp > ttl - refreshWindow) {
            entry.timestamp = now - ttl + refreshWindow;
        }
        entry.value = value;
    }

    /**
     * Returns the stored value whether or not it has expired.
     */
    public TYPE get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CacheEntry entry = entries.get(key);
        return (entry == null) ? null : entry.value;
    }

    /**
     * A cached value plus the server time from which its age is measured.
     */
    private class CacheEntry {

        TYPE value;
        long timestamp;
    }
}
