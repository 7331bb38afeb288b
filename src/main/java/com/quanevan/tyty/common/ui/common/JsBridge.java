/*
 * Exposes four methods to page JavaScript through addJavascriptInterface and forwards each call,
 * with its arguments unchanged, to the single JsCallback passed to the constructor; if that
 * callback is null, every call is ignored.
 */
package com.quanevan.tyty.common.ui.common;

public class JsBridge {
    private JsCallback listener;

    public interface JsCallback {
        void onBack();

        void onImageLongPress(String url, String width, String height);

        void onCallPhone(String url);

        void onSubmit3(String text);
    }

    public JsBridge(JsCallback listener) {
        this.listener = listener;
    }

    //返回触发的方法
    @android.webkit.JavascriptInterface
    public void onGoBack() {
        if (null != listener) {
            listener.onBack();
        }
    }

    @android.webkit.JavascriptInterface
    public void webImgLongPressHandler(String imgUrl, String width, String height) {
        if (null != listener) {
            listener.onImageLongPress(imgUrl, width, height);
        }
    }

    @android.webkit.JavascriptInterface
    public void callPhone(String phone) {
        if (null != listener) {
            listener.onCallPhone(phone);
        }
    }

    /**
     * Page script calls this method by the name onSubmit, but the callback it reaches is
     * onSubmit3, so renaming this method breaks the pages that call it.
     */
    @android.webkit.JavascriptInterface
    public void onSubmit(String text){
        if(null!=listener){
            listener.onSubmit3(text);
        }
    }


}
