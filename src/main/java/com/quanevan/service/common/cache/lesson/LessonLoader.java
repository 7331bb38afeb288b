/*
 * Turns a cache key into a lesson URL and an index, requests that lesson version from the playlist
 * service and delivers the first lesson of the response. A non-null extra is passed with the
 * response and exception to ErrorToaster. An empty key, a failed response or an empty lesson list
 * all yield null, which PageCache treats as a failed load.
 */
package com.quanevan.service.common.cache.lesson;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.cache.PageLoader;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;

public class LessonLoader implements PageLoader<SLesson> {

    @Override
    public void load(final String key, final String extra, TrackProvider tracker, final FinishListener<SLesson> listener) {
        if (TextUtils.isEmpty(key)) {
            listener.onFinish(null);
            return;
        }

        // Example: the key "lesson&2" splits into "lesson" and "2", giving index 2; a key with no
        // "&" leaves index at 0.
        String[] vec = parseKey(key);

        String lessonUrl = vec[0];
        int index = 0;
        if (vec.length >= 2) {
            // Integer.parseInt throws NumberFormatException if the part after "&" is not a decimal
            // integer.
            index = Integer.parseInt(vec[1]);
        }

        Services.mediaPlaylistService.loadLessonVersion(lessonUrl, index, null, new ResponseCallback<LessonResponse>() {
            @Override
            public void onFinish(LessonResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            private void handleResponse(LessonResponse response, Exception ex) {

                // Only null skips the toaster here, so an empty extra is still passed along.
                if (extra != null) {
                    ErrorToaster.handleResultInActivity(response, ex, extra);
                }
                if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
                    // Only the first lesson of the list is cached; any others are ignored.
                    listener.onFinish(response.lessons.get(0));
                    return;
                }
                listener.onFinish(null);
            }
        });

    }

    /**
     * Example: buildKey("lesson", 3) gives "lesson&3", which parseKey splits back into "lesson"
     * and "3".
     */
    public static String buildKey(String url, int index) {
        return String.format("%s&%d", url, index);
    }

    public static String[] parseKey(String key) {
        return key.split("&");
    }
}
