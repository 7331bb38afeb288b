/*
 * Forwards three JavaScript calls from a WebView page to a BirthListener: close, back and setting
 * a birth value. Each call does nothing when the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class BirthJsBridge {
    //关闭，返回，设置生日
    public interface BirthListener {
        void onCloseBack2();

        void onSetBirth(String s);

        void onGoBack6();
    }

    private BirthListener listener;

    public BirthJsBridge(BirthListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onCloseBack() {
        if (listener != null) {
            listener.onCloseBack2();
        }
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack6();
        }
    }

    @JavascriptInterface
    public void setBirth(String s) {
        if (listener != null) {
            listener.onSetBirth(s);
        }
    }
}
