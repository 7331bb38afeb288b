/*
 * Wraps one X5WebView in an activity: it applies settings and clients once during construction,
 * shows a spinner dialog while a page loads, and reports page completion and load failures to
 * optional listeners. loadUrl clears pageFinished and shows the spinner. Progress reaching 100 or
 * an error hides it, and onPageFinished sets the flag and notifies pageFinishListener. Phone, mail
 * and payment-app links are handed to other activities instead of being loaded. The
 * addJavascriptInterface overloads attach bridge objects under a script-visible name. destroy must
 * be the last call, since it sets webView to null and most other methods then dereference it.
 */
package com.quanevan.tyty.common.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.ui.webview.main.WebViewJsBridge;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewHelper {
    private X5WebView webView;
    private Activity activity;
    private ViewGroup container;
    /**
     * False from each loadUrl until the engine reports onPageFinished; it is set even when that
     * page hit an error.
     */
    private boolean pageFinished;
    /**
     * Public and without a setter, so assign it directly before loading if completion callbacks
     * are needed.
     */
    public PageFinishListener pageFinishListener = null;
    private LoadFailedListener loadFailedListener = null;

    private SpinnerLoadingDialog loadingDialog;

    public X5WebViewHelper(Activity activity, int containerId, int webViewId) {
        // Third-party cookies are allowed by default.
        this(activity, containerId, webViewId, true);
    }

    public X5WebViewHelper(Activity activity, int containerId, int webViewId, boolean allowThirdPartyCookies) {
        this.activity = activity;
        // The container is found in the activity and the web view inside the container, so both
        // ids must resolve or setupWebView fails on a null view.
        container = activity.findViewById(containerId);
        webView = container.findViewById(webViewId);
        setupWebView(allowThirdPartyCookies);
    }

    public X5WebViewHelper(Activity activity, ViewGroup container, X5WebView webView, boolean allowThirdPartyCookies) {
        this.activity = activity;
        this.container = container;
        this.webView = webView;
        setupWebView(allowThirdPartyCookies);
    }

    /**
     * Public, so it can run again; each call installs fresh Chrome and view clients that replace
     * the earlier ones.
     */
    public void setupWebView(boolean allowThirdPartyCookies) {
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        Log.i("X5WebView", "--IX5WebViewExtension--" + ix5);
        // A non-null extension means the X5 engine is loaded; otherwise the system engine is in
        // use, and only the log tells the two apart.
        if (ix5 != null) {
            Log.i("X5WebView", "正在使用x5内核");
        } else {
            Log.i("X5WebView", "正在使用系统内核");
        }
        WebSettings settings = webView.getSettings();
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(false); // 关闭缩放功能
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setDomStorageEnabled(true); // 开启本地DOM存储
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setAllowFileAccess(true); // 文件访问
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        settings.setSupportMultipleWindows(false); // 不支持多窗口
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true); // 设置启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置应用缓存的最大容量
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 设置插件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //默认不使用缓存，只从网络获取数据
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false); //开始加载图片

        // The check is strictly greater than Lollipop, so API 21 itself keeps the engine's default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.LOAD_NORMAL);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Completion by progress hides the spinner independently of onPageFinished, so the
                // dialog may close before or after pageFinished turns true.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf(...) == 0 is the same test as startsWith. For tel:123, an ACTION_VIEW
                // intent goes to the dialer and returning true stops the web view from loading the
                // link.
                if (url.indexOf("tel:") == 0 ||
                        url.indexOf("mailto:") == 0
                        || url.startsWith("alipays:")
                        || url.startsWith("alipay")
                        || url.startsWith("weixin://wap/pay")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i("X5WebviewHelper: ", "no activity for url: " + url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                pageFinished = true;
                if (pageFinishListener != null) {
                    pageFinishListener.onPageFinished2();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                LSLogUtils.d("WebView SSL 错误");
                // Cancelling refuses the page that has the certificate error; no failure listener
                // is called from this path.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
                super.onReceivedError(webView, errorCode, s, s1);

                // From API 23 the request-based overload below does the reporting, so this legacy
                // one returns early to avoid telling the listener twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return; //已废弃
                }

                hideLoading();
                if (null != loadFailedListener) {
                    loadFailedListener.onLoadFailed(errorCode, s);
                }

                Log.i("X5WebviewHelper: ", "errorCode: " + errorCode + " description: " + s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError err) {
                super.onReceivedError(webView, request, err);

                // The spinner is hidden for any failed resource, even an image, but only a
                // main-frame failure reaches the listener.
                hideLoading();
                if ((null != loadFailedListener) && request.isForMainFrame()) {
                    loadFailedListener.onLoadFailed(err.getErrorCode(), err.getDescription().toString());
                }
                Log.i("X5WebviewHelper: ", "webResourceError errorCode: " + err.getErrorCode() + " description: " + err.getDescription());
            }
        });

        if (allowThirdPartyCookies) {
            // 允许 Cookie
            allowThirdPartyCookies(webView);
        }
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // An empty or null url loads without showing the spinner, but pageFinished is still reset.
        if (!TextUtils.isEmpty(url)) {
            showLoading();
        }
        pageFinished = false;
        webView.loadUrl(url);
    }

    private void showLoading() {
        // One dialog is created lazily and reused for every load.
        if (null == loadingDialog) {
            loadingDialog = new SpinnerLoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    public void reload() {
        webView.reload();
    }

    public void allowThirdPartyCookies(WebView webView) {
        // From API 21 the third-party setting applies to this web view; before that, only the
        // engine-wide cookie switch is turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    /**
     * The overloads differ only in parameter type; each exposes the bridge to page script under
     * webName and silently does nothing after destroy.
     */
    public void addJavascriptInterface(SolventJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(GameJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(JsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(BirthJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(ExamJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(ExercisesJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(BackJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(MediaJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(WebViewJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(VideoJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void addJavascriptInterface(PagesJsBridge jsBridge, String webName) {
        if (null != webView) {
            webView.addJavascriptInterface(jsBridge, webName);
        }
    }

    public void setLoadFailedListener(LoadFailedListener listener) {
        this.loadFailedListener = listener;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Receives the engine's error code and description, either from the legacy callback below API
     * 23 or from main-frame request failures.
     */
    public interface LoadFailedListener {
        void onLoadFailed(int errorCode, String description);
    }

    public interface PageFinishListener {
        void onPageFinished2();
    }

    /**
     * Removing the container's views detaches the web view, and any siblings, before it is
     * destroyed; a second call only hides the spinner again.
     */
    public void destroy() {
        hideLoading();
        if(null!=webView){
            if(null!=container){
                container.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
    }
}
