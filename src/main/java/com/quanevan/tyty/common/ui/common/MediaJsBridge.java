/*
 * Passes media-page actions from WebView JavaScript to a MediaListener: back, share and play with
 * an id, and preview with a code string. Calls are ignored when the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class MediaJsBridge {

    public interface MediaListener {
        void onGoBack2();

        void onShare2(String id);

        void onPlay2(String id);

        //预览
        void onPreview(String code);
    }

    private MediaListener listener;

    public MediaJsBridge(MediaListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack2();
        }
    }

    @JavascriptInterface
    public void onShare(String id) {
        if (listener != null) {
            listener.onShare2(id);
        }
    }

    @JavascriptInterface
    public void onPlay(String id) {
        if (listener != null) {
            listener.onPlay2(id);
        }
    }

    /**
     * The JavaScript-visible name starts with a capital P, Preview, unlike the other methods here.
     */
    @JavascriptInterface
    public void Preview(String code) {
        if (listener != null) {
            listener.onPreview(code);
        }
    }
}
