/*
 * Caches Agc content with a two-minute ttl and five-second refresh window, exposing load, direct
 * reads, expiry and removal but no writes, so entries change only through load.
 */
package com.quanevan.service.common.cache.story;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.cache.PageCache;
import com.quanevan.service.social.model.SAgcContent;

public class AgcCache {
    private PageCache<SAgcContent> cache = new PageCache<>(new AgcLoader(), 2 * 60 * 1000, 5 * 1000);

    public void load(final String key, final String extra, final TrackProvider tracker, final FinishListener<SAgcContent> listner){
        cache.load(key, extra, tracker, listner);
    }

    /**
     * Returns the cached value even after it has expired or been invalidated.
     */
    public SAgcContent get(final String key) {
        return cache.get(key);
    }

    public void invalidate(final String key) {
        // Keeps the value readable through get while forcing the next load to fetch.
        cache.invalidate(key);
    }

    /** Drops the entry; get() returns null afterwards. */
    public void remove(final String key) {
        cache.remove(key);
    }

    // PS: no update/put
}
