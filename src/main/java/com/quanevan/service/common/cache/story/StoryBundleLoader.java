/*
 * Fetches a story by key through the player core, passing the tracker along, and packs the story
 * with its first lesson into a new StoryBundle for the cache's listener. A non-empty extra is
 * shown through ErrorToaster with the response and exception. A null or failed response yields
 * null.
 */
package com.quanevan.service.common.cache.story;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.media.model.StoryInfoResponse;

public class StoryBundleLoader implements PageLoader<StoryBundle> {
    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<StoryBundle> listener) {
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

                        // A successful response always yields a non-null bundle, even if the story
                        // or first lesson inside it is null, so PageCache stores it.
                        StoryBundle bundle = new StoryBundle();
                        bundle.firstLesson = response.getFirstLesson();
                        bundle.story = response.story;

                        listener.onFinish(bundle);
                        return;
                    }
                }
                listener.onFinish(null);
            }
        });
    }
}
