/*
 * Fetches one media item by key through the player core, passing the tracker along, and hands the
 * result to the cache's listener. A non-null extra is given with the response and exception to
 * ErrorToaster. A successful response yields its media field; a null or failed response yields
 * null.
 */
package com.quanevan.service.common.cache.media;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.SMedia;

public class MediaLoader implements PageLoader<SMedia> {
    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<SMedia> listener) {
        Services.mediaPlayerCore.getMediaWithTracking(key, tracker, new ResponseCallback<GetMediaResponse>() {
            @Override
            public void onFinish(GetMediaResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            private void handleResponse(GetMediaResponse response, Exception ex) {
                // Only null skips the toaster, so an empty extra is still passed along.
                if (extra != null) {
                    ErrorToaster.handleResultInActivity(response, ex, extra);
                }
                if (response != null && response.isSucess()) {
                    // A successful response whose media is null also delivers null, which
                    // PageCache treats as a failed load.
                    listener.onFinish(response.media);
                    return;
                }
                listener.onFinish(null);
            }
        });
    }
}
