/*
 * Shows a web page, given by the url extra of the launch intent, in a window sized to the full
 * display, with close, back and refresh buttons. onCreate sets the layout, then initViews looks up
 * the views and attaches to each button a listener built with this activity. Only after that is
 * the page loaded and the WebView configured. onDestroy destroys the WebView to release it.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class HomePageActivity extends BaseActivity {
    WebView webView;
    private ColorFiltImageView closeButton;
    private ColorFiltImageView refreshButton;
    private ColorFiltImageView backButton;

    private void initViews() {
        //full screen
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = d.getHeight();
        params.width = d.getWidth();
        getWindow().setAttributes(params);

        // Needs the layout set in onCreate; each lookup fails if the id is absent from
        // home_page_layout.
        closeButton = (ColorFiltImageView) findViewById(R.id.close_homepage);
        refreshButton = (ColorFiltImageView) findViewById(R.id.refresh_btn);
        backButton = (ColorFiltImageView) findViewById(R.id.back_btn);

        webView = (WebView) findViewById(R.id.homepage_webview);

        setCloseListener();
        setBackListener();
        setRefreshListener();


    }

    private void setCloseListener() {

        closeButton.setOnClickListener(new HomePageCloseListener(this));
    }

    private void setBackListener() {
        backButton.setOnClickListener(new HomePageBackListener(this));
    }

    private void setRefreshListener() {
        refreshButton.setOnClickListener(new HomePageRefreshListener(this));
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_layout);

        initViews();
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and a missing url key yields a
        // null url.
        String url = bundle.getString("url");
        webView.loadUrl(url);

        // Overview mode with a wide viewport scales pages laid out for wide screens to the view's
        // width; zoom is allowed with the built-in controls, and JavaScript is turned on.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Page-load callbacks for this WebView go to HomePageWebViewClient, which is given this
        // activity.
        webView.setWebViewClient(new HomePageWebViewClient(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initViews has
        // assigned the view.
        if (webView != null) {
            webView.destroy();
        }
    }
}
