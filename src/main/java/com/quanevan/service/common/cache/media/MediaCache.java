/*
 * Caches media items with PageCache's default ten-minute ttl, loading them through MediaLoader.
 * Only load is exposed, so entries change only through it.
 */
package com.quanevan.service.common.cache.media;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.cache.PageCache;
import com.quanevan.service.media.model.SMedia;

public class MediaCache {
    private PageCache<SMedia> cache = new PageCache<>(new MediaLoader());

    public void load(final String key, final String extra, final TrackProvider tracker, final FinishListener<SMedia> listner){
        cache.load(key, extra, tracker, listner);
    }

    // PS: no update/put
}
