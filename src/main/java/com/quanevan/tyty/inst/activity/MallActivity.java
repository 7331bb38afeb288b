/*
 * Opens the store web page in a WebView, signing the user in through query parameters built from
 * the current session. The header back button closes the screen directly, without stepping through
 * web history.
 */
package com.quanevan.tyty.inst.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;

public class MallActivity extends BaseActivity {

    private X5WebViewHelper webViewHelper;
    private ColorFiltImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.mall_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initViews();
    }

    private void initViews() {
        backButton = ((ColorFiltImageView) findViewById(R.id.back_btn));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes at once even when the WebView has history; hardware back likewise uses
                // the default handling.
                finish();
            }
        });

        webViewHelper = new X5WebViewHelper(self, R.id.mall_webview_layout, R.id.mall_webview);

        String url = buildStoreUrl();
        webViewHelper.loadUrl(url);
    }

    private String buildStoreUrl() {
        String md5 = "YOUR_STORE_PASSWORD_MD5";
        String username = AppGlobals.userSession.profile.username;
        String token = ServiceLocator.appContext.userConfig.token;
        String orign = "android";
        // Username and token go through Uri.encode so reserved characters cannot break the query.
        // The fixed password value and the "android" origin are appended as is, giving
        // base?username=U&password=P&token=T&origin=android.
        return ServiceLocator.urls.StoreServiceUrl + "?username=" + Uri.encode(username) + "&password=" + md5 + "&token=" + Uri.encode(token) + "&origin=" + orign;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewHelper.destroy();
    }
}
