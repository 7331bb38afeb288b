/*
 * Lets a video page in a WebView report closing, the end of playback and an expired token. Each is
 * forwarded to a VideoListener, together with the video URL where the call provides one.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class VideoJsBridge {

    public interface VideoListener {
        void onCloseForAndroid();

        void onVideoEnd(String videoUrl);

        //token过期
        void onTokenExpired(String videoUrl);
    }

    private VideoListener listener;

    public VideoJsBridge(VideoListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closeForAndroid() {
        if (listener != null) {
            listener.onCloseForAndroid();
        }
    }

    @JavascriptInterface
    public void videoEndForAndroid(String videoUrl) {
        if (listener != null) {
            listener.onVideoEnd(videoUrl);
        }
    }

    /**
     * Only the URL is forwarded; no token or error detail comes with this call.
     */
    @JavascriptInterface
    public void tokenExpiredForAndroid(String videoUrl) {
        if (listener != null) {
            listener.onTokenExpired(videoUrl);
        }
    }
}
