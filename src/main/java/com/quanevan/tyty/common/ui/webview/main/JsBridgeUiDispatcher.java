/*
 * Relays page events from WebViewJsBridge to a WebViewCallback on the UI thread. Each of the four
 * listener methods wraps its call in a Runnable and posts it through an activity's runOnUiThread,
 * because WebView calls JavaScript interface methods off the UI thread.
 */
package com.quanevan.tyty.common.ui.webview.main;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.tyty.common.tools.X5WebView;

public class JsBridgeUiDispatcher implements WebViewJsBridge.JsBridgeListener {
    public static final String TAG = JsBridgeUiDispatcher.class.getSimpleName();

    private WebViewCallback callback;

    private BaseActivity activity;
    private X5WebView webView;

    public JsBridgeUiDispatcher(WebViewCallback callback, X5WebView webView) {
        this.callback = callback;
        this.webView = webView;
        // Captures the activity that is on top at construction time. Every later event posts
        // through that same activity, even if another one has come to the front since.
        activity = AppContext.instance.uiManager.getTopActivity();
    }

    @Override
    public void onReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }

    @Override
    public void onParamsError(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onParamsError(msg);
            }
        });
    }

    @Override
    public void onMessageTips(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onMessageTips(msg);
            }
        });
    }

    @Override
    public void onPageState(final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPageState(errorMsg);
            }
        });
    }
}
