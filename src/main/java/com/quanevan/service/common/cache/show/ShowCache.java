/*
 * Caches show details by show URL with PageCache's default lifetimes and lets callers patch the
 * cached copy in place. Patches go through put, so a patched entry near expiry or already
 * invalidated keeps living for at most the refresh window.
 */
package com.quanevan.service.common.cache.show;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.cache.PageCache;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.eFileType;

public class ShowCache {
    private PageCache<SShowDetails> cache = new PageCache<>(new ShowLoader());

    public void load(final String showUrl, final String errorTip, final TrackProvider tracker, final FinishListener<SShowDetails> listner){
        cache.load(showUrl, errorTip, tracker, listner);
    }

    /**
     * Edits the cached object itself, so anyone holding the same reference sees the change;
     * nothing happens when the show is not cached or has no item list.
     */
    public void updateAudioItem(String showUrl, String content, String breakpoints){
        SShowDetails showDetails = cache.get(showUrl);
        if(showDetails != null && showDetails.items != null){
            for(SShowItem item : showDetails.items){
                // Only the first item of type EduStoryAudio is updated; the loop stops after it.
                if(item.assetType == eFileType.EduStoryAudio){
                    item.content = content;
                    item.breakpoints = breakpoints;
                    break;
                }
            }

            // For an entry older than ttl - refreshWindow, this re-stamps it to expire five
            // seconds from now by default; a younger entry keeps its stamp.
            cache.put(showUrl, showDetails);
        }
    }

    /**
     * Expires the entry, so the next load fetches the show again.
     */
    public void invalidate(final String showUrl) {
        // The value stays readable through PageCache.get until it is reloaded.
        cache.invalidate(showUrl);
    }
}
