/*
 * Object for addJavascriptInterface. Page JavaScript calls its four @JavascriptInterface methods,
 * and each forwards its argument unchanged to the listener.
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.webkit.JavascriptInterface;

public class WebViewJsBridge {

    /**
     * When null, calls from the page are dropped.
     */
    private JsBridgeListener listener;

    /**
     * JS端回调Android事件监听类
     */
    public interface JsBridgeListener {
        void onReady();  // 页面就绪后的动作

        void onParamsError(String msg); // 页面参数错误提示

        void onMessageTips(String msg); // 页面消息提示

        void onPageState(String errorMsg); // 页面状态信息

    }

    /**
     * @param listener JS端回调Android事件监听类
     */
    public WebViewJsBridge(JsBridgeListener listener) {
        this.listener = listener;
    }

    /**
     * 准备好接收native数据
     */
    @JavascriptInterface
    public void readyToGetDataForAndroid() {
        // WebView invokes these methods on a background thread, so a listener that touches views
        // must switch to the UI thread, as JsBridgeUiDispatcher does.
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * 页面参数错误
     */
    @JavascriptInterface
    public void paramsErrorForAndroid(String msg) {
        if (listener != null) {
            listener.onParamsError(msg);
        }
    }

    /**
     * 页面消息提示
     */
    @JavascriptInterface
    public void messageTipsForAndroid(String msg) {
        if (listener != null) {
            listener.onMessageTips(msg);
        }
    }

    @JavascriptInterface
    public void pageStateForAndroid(String errorMsg) {
        if (listener != null) {
            listener.onPageState(errorMsg);
        }
    }

}
