/*
 * Fetches show details by key as EduShow content through the player core and hands them to the
 * cache's listener. A non-empty extra is shown through ErrorToaster along with the response and
 * exception. A successful response yields its showDetails; a null or failed response yields null,
 * which PageCache treats as a failed load.
 */
package com.quanevan.service.common.cache.show;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShowDetails;

public class ShowLoader implements PageLoader<SShowDetails> {
    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<SShowDetails> listener) {
        // The tracker is forwarded to the request along with the content type.
        Services.mediaPlayerCore.getContentShow(key, eContentType.EduShow, tracker, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onFinish(GetShowDetailResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            private void handleResponse(GetShowDetailResponse response, Exception ex){

                // Both null and empty extra skip the toaster.
                if (!TextUtils.isEmpty(extra)) {
                    ErrorToaster.handleResultInActivity(response, ex, extra);
                }
                if (response != null) {
                    if (response.isSucess()) {
                        // A successful response with null showDetails still delivers null.
                        listener.onFinish(response.showDetails);
                        return;
                    }
                }
                listener.onFinish(null);
            }
        });
    }
}
