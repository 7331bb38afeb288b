/*
 * Caches lessons with PageCache's default ten-minute ttl and five-second refresh window, keyed by
 * strings that LessonLoader splits into a lesson URL and an optional index. load passes every call
 * straight to the shared PageCache.
 */
package com.quanevan.service.common.cache.lesson;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.cache.PageCache;
import com.quanevan.service.media.model.SLesson;

public class LessonCache {
    private PageCache<SLesson> cache = new PageCache<>(new LessonLoader());

    public void load(final String key, final String extra, final TrackProvider tracker, final FinishListener<SLesson> listner) {
        cache.load(key, extra, tracker, listner);
    }
}
