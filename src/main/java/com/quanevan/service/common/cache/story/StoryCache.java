/*
 * Caches full user stories by URL with a two-minute ttl and five-second refresh window, and lets
 * callers patch recording and review data in the cached copy. Recording updates go through put;
 * review id updates only edit the object in place.
 */
package com.quanevan.service.common.cache.story;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.cache.PageCache;
import com.quanevan.service.media.model.SStoryFull;

public class StoryCache {
    /**
     * A short ttl keeps story data from going stale for long after changes made elsewhere.
     */
    private PageCache<SStoryFull> cache = new PageCache<>(new StoryLoader(), 2 * 60 * 1000, 5 * 1000);

    public void load(final String userStroyUrl, final String errorTip, final TrackProvider tracker, final FinishListener<SStoryFull> listner){
        cache.load(userStroyUrl, errorTip, tracker, listner);
    }

    public void invalidate(final String userStroyUrl){
        cache.invalidate(userStroyUrl);
    }

    /**
     * Edits the cached object itself; when newRecording is true the review ids are cleared, since
     * they describe the earlier recording. Nothing happens when the story is not cached.
     */
    public void updateRecording(String userStroyUrl, String recordUrl, String configs, boolean newRecording){
        SStoryFull story = cache.get(userStroyUrl);
        if(story != null){
            story.recordUrl = recordUrl;
            story.configs = configs;
            if(newRecording) {
                story.audioReviewId = null;
                story.textReviewId = null;
            }
            // An entry older than ttl - refreshWindow is re-stamped to expire five seconds from
            // now; a younger entry keeps its stamp.
            cache.put(userStroyUrl, story);
        }
    }

    /**
     * Changes the cached object without calling put, so the entry's expiry stays as it was.
     */
    public void updateReviewIds(String userStroyUrl, String audioReviewId, String textReviewId){
        SStoryFull story = cache.get(userStroyUrl);
        if(story != null){
            story.audioReviewId = audioReviewId;
            story.textReviewId = textReviewId;
        }
    }
}
