/*
 * Reports reading progress from a WebView page. Both page counts arrive as strings and go to the
 * listener unparsed, or are dropped if the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class PagesJsBridge {

    public interface PagesListener {
        void onPagesUpdated(String readPages, String totalPages);
    }

    private PagesListener listener;

    public PagesJsBridge(PagesListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void updatePages(String readPages, String totalPages) {
        if (listener != null) {
            listener.onPagesUpdated(readPages, totalPages);
        }
    }
}
