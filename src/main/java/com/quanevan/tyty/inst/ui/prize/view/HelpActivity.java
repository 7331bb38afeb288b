/*
 * Opens a full-screen page that loads a help web page in an X5 web view, with a close button that
 * acts as Back. The URL is built from the signed-in user's role, the app language and the subject
 * model.
 */
package com.quanevan.tyty.inst.ui.prize.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.tencent.smtt.sdk.WebSettings;

public class HelpActivity extends BaseActivity {

    /**
     * Plain launch with no extras; everything the page needs is read from AppGlobals.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    private ColorFiltImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_help);

        closeButton = (ColorFiltImageView) this.findViewById(R.id.help_prize_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        X5WebViewHelper webViewHelper = new X5WebViewHelper(self, R.id.prize_help_view, R.id.prize_help_webview);
        webViewHelper.loadUrl(buildHelpUrl());

        // These settings are applied after loadUrl has been called on the helper; they lay the
        // page out in a single column and turn off cache use.
        WebSettings webSettings = webViewHelper.getWebView().getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    /**
     * The role letter is checked in order: admin or manager gives "a", otherwise teacher gives
     * "t", otherwise "s". Example: a teacher who is also a manager gets r=a, and a user with none
     * of these roles gets r=s, giving "/ph/index.htm?r=s&d=i&lan=...&sm=..." on the media web
     * server.
     */
    private String buildHelpUrl(){

        String subjectModel = String.valueOf(AppGlobals.subjectConfig.subjectModel);

        String r = "s";

        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            r = "a";
        } else {
            if (AppGlobals.userSession.isTeacher()) {
                r = "t";
            }
        }

        return ServiceLocator.urls.MediaWebServerUrl + "/ph/index.htm?r="+r+"&d=i&lan="+AppGlobals.kidsSetting.language.toString() + "&sm="+subjectModel;

    }

}
