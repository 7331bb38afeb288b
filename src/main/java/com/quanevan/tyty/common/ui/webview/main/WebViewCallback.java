package com.quanevan.tyty.common.ui.webview.main;

/**
 * WebView视图回调接口
 */
public interface WebViewCallback {

    /**
     * 页面准备就绪
     */
    void  onReady();

    /**
     * 参数错误
     *
     * @param errorMsg 错误原因
     */
    void onParamsError(String errorMsg);

    /**
     * 消息提示
     *
     * @param msg 提示内容
     */
    void onMessageTips(String  msg);

    /**
     * 页面统一状态回调
     *
     * @param errorMsg 错误原因
     */
    void  onPageState(String errorMsg);
}
