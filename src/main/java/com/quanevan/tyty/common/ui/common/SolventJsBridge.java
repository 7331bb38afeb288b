/*
 * Routes solvent-page calls from WebView JavaScript to a SolventListener: back, share, submit, the
 * older and newer make and get calls, and saving an image URL. Each method forwards its strings
 * untouched in the same order and does nothing while the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class SolventJsBridge {
    public interface SolventListener {
        void onGoBack3();

        void onShare3(String id);

        void onGetSolvent(String courseBookId, String isreview);

        void onMakeSolvent(String reviewId, String pngUrl, String xmlUrl, String imgUrl, String audioUrl);

        void onSubmit2(String name);

        void onMakeSolventNew(String name);

        void onGetSolventNew(String name);

        void onSaveImgUrl(String name);
    }

    private SolventListener listener;

    public SolventJsBridge(SolventListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack3();
        }
    }

    @JavascriptInterface
    public void onShare(String id) {
        if (listener != null) {
            listener.onShare3(id);
        }
    }

    /**
     * The page-side parameter is named type and the listener names it name; only the position
     * matters across the bridge.
     */
    @JavascriptInterface
    public void onSubmit(String type) {
        if (listener != null) {
            listener.onSubmit2(type);
        }
    }

    @JavascriptInterface
    public void makeSolventNew(String type) {
        if (listener != null) {
            listener.onMakeSolventNew(type);
        }
    }

    @JavascriptInterface
    public void getSolventNew(String type) {
        if (listener != null) {
            listener.onGetSolventNew(type);
        }
    }

    @JavascriptInterface
    public void saveImgUrl(String type) {
        if (listener != null) {
            listener.onSaveImgUrl(type);
        }
    }

    /**
     * The five strings are passed by position, so the page must send reviewId, pngUrl, xmlUrl,
     * imgUrl and audioUrl in exactly this order.
     */
    @JavascriptInterface
    public void makeSolvent(String reviewId, String pngUrl, String xmlUrl, String imgUrl, String audioUrl) {
        if (listener != null) {
            listener.onMakeSolvent(reviewId, pngUrl, xmlUrl, imgUrl, audioUrl);
        }
    }


    /**
     * isreview stays a string; this class does not turn it into a boolean.
     */
    @JavascriptInterface
    public void getSolvent(String courseBookId, String isreview) {
        if (listener != null) {
            listener.onGetSolvent(courseBookId, isreview);
        }
    }


}
