/*
 * Gives WebView JavaScript one method that forwards a back request to the listener; the call is
 * dropped when no listener was given.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class BackJsBridge {
    //返回
    public interface BackListener {
        void onGoBack5();
    }

    private BackListener listener;

    public BackJsBridge(BackListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack5();
        }
    }
}
