/*
 * Shows a level-test web page in an immersive full-screen WebView and lets the page drive the
 * activity through a JavaScript bridge registered as "leveltest". The page's close call notifies
 * the shared HTTP client, optionally starts the native level test, and finishes. Its back call
 * only finishes, and its birth call saves the birthday to the profile. The hardware back key is
 * handed to the page script, so leaving the screen depends on the page calling back through the
 * bridge.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.BirthJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ImmersiveModeUtils;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;

public class LevelTestWebActivity extends BaseActivity {

    private X5WebViewHelper webViewHelper;
    private String levelUrl;
    /**
     * Set from the "isneedstart" extra, false when absent; decides whether closing from the page
     * opens LevelTestActivity.
     */
    public boolean needStartTest = false;

    public static void start(BaseActivity activity,String webUrl,boolean isneedstart){
        Intent intent = new Intent(activity,LevelTestWebActivity.class);
        intent.putExtra("level_url_web", webUrl);
        intent.putExtra("isneedstart",isneedstart);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
        setContentView(R.layout.activity_level_test);


        // Immersive mode is reapplied whenever the system UI visibility changes, such as when bars
        // reappear after an edge swipe.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
            }
        });

        needStartTest = getIntent().getBooleanExtra("isneedstart",false);
        levelUrl = getIntent().getStringExtra("level_url_web");
        // The token is added before initWebView loads the address.
        levelUrl = ExamUrlUtils.buildTokenUrl(levelUrl);
        initWebView();

    }


    private void initWebView() {

        webViewHelper = new X5WebViewHelper(getSelf(), R.id.level_all, R.id.level_webview);
        webViewHelper.loadUrl(levelUrl);
        webViewHelper.addJavascriptInterface(new BirthJsBridge(new BirthJsBridge.BirthListener() {
            @Override
            public void onCloseBack2() {
                // Bridge callbacks can arrive off the main thread, so activity work is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppGlobals.runtimeConfig.httpClient.send(58, (Object) null);
                        // The native test is started before finish() so it takes this screen's
                        // place.
                        if (needStartTest){
                            LevelTestActivity.startTestWithStart(getSelf(),true);
                        }
                        finish();
                    }
                });

            }

            @Override
            public void onGoBack6() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onSetBirth(String date) {
               saveBirthday(UserService.eUpdateProfileKey.birthday,date);
            }
        }), "leveltest");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and forwarded to the page's androidTrunBack(); the
        // activity itself never closes on the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewHelper != null && webViewHelper.getWebView() != null)
                webViewHelper.getWebView().loadUrl("javascript:androidTrunBack()");

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void saveBirthday(UserService.eUpdateProfileKey key, String newValue) {
        // The bridge value is completed with a day, so "2015-06" becomes "2015-06-01".
        final String birthday = newValue + "-01";

        Services.userService.updateProfile(key, birthday, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                // The local profile is updated and persisted only after the server accepts the
                // change; a failure leaves it untouched.
                if (ErrorToaster.handleResultSilently(getSelf(), response, error)) {
                    AppGlobals.userSession.profile.birthday = birthday;
                    AppGlobals.userSession.profile.save();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null)
        webViewHelper.destroy();
    }
}
