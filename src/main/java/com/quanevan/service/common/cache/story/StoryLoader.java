/*
 * Fetches a full story by key through the player core, passing the tracker along, and hands the
 * story to the cache's listener. A non-empty extra is shown through ErrorToaster with the response
 * and exception. A successful response yields its story field; a null or failed response yields
 * null, which PageCache treats as a failed load.
 */
package com.quanevan.service.common.cache.story;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.StoryInfoResponse;

public class StoryLoader implements PageLoader<SStoryFull> {
    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<SStoryFull> listener) {
        Services.mediaPlayerCore.getStory(key, tracker, new ResponseCallback<StoryInfoResponse>() {
            @Override
            public void onFinish(StoryInfoResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            private void handleResponse(StoryInfoResponse response, Exception ex) {
                // Both null and empty extra skip the toaster.
                if (!TextUtils.isEmpty(extra)) {
                    ErrorToaster.handleResultInActivity(response, ex, extra);
                }
                if (response != null) {
                    if (response.isSucess()) {
                        // A successful response with a null story still delivers null.
                        listener.onFinish(response.story);
                        return;
                    }
                }
                listener.onFinish(null);
            }
        });
    }
}
