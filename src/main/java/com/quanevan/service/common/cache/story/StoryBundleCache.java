/*
 * Deprecated cache of story bundles, declaring only a PageCache field with a two-minute ttl and
 * five-second refresh window.
 */
package com.quanevan.service.common.cache.story;

import com.quanevan.service.common.cache.PageCache;

@Deprecated
public class StoryBundleCache {
    private PageCache<StoryBundle> cache = new PageCache<>(new StoryBundleLoader(), 2 * 60 * 1000, 5 * 1000);
}
