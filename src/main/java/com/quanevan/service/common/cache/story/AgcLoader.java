/*
 * Fetches Agc content by key through the social reply service and hands it to the cache's
 * listener. A non-empty extra is shown through ErrorToaster with the response and exception. A
 * successful response yields its content field; a null or failed response yields null, which
 * PageCache treats as a failed load.
 */
package com.quanevan.service.common.cache.story;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;

public class AgcLoader implements PageLoader<SAgcContent> {

    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<SAgcContent> listener) {
        // tracker is not passed to getContentByType.
        Services.socialReplyService.getContentByType(eContentType.Agc, key, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            private void handleResponse(AgcResponse response, Exception ex) {
                // Both null and empty extra skip the toaster.
                if (!TextUtils.isEmpty(extra)) {
                    ErrorToaster.handleResultInActivity(response, ex, extra);
                }
                if (response != null) {
                    if (response.isSucess()) {
                        // A successful response with null content still delivers null.
                        listener.onFinish(response.content);
                        return;
                    }
                }
                listener.onFinish(null);
            }
        });
    }
}
