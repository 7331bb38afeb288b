/*
 * Hosts the sign-up flow as a web page in an X5 WebView instead of a native form. The static start
 * methods launch it through an ActivityResultDispatcher and turn the result code into a boolean
 * for the caller. onCreate fixes the orientation and builds the register URL from the server
 * address, app mode, role and app settings. It then loads that URL and exposes a JsBridge named
 * Jsignup, through which the page can close the screen, share a long-pressed URL or dial a number.
 */
package com.quanevan.tyty.inst.ui.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.common.JsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;

public class SignupActivityOL extends BaseActivity {
    private X5WebViewHelper webContainer;
    private boolean teacherView = true;

    /**
     * Three %s slots, filled in onCreate: site prefix, app type and role.
     */
    public static String registerUrlFormat = "https://web.example/%smsites/index.php/dcp/share/register?appType=%s&type=%s";

    public static void startTeacherSignup(ActivityResultDispatcher resultDispatcher, BooleanFinishListener listener) {
        launchSignup(resultDispatcher, true, listener);
    }

    public static void startStudentSignup(ActivityResultDispatcher resultDispatcher, BooleanFinishListener listener) {
        launchSignup(resultDispatcher, false, listener);
    }

    /**
     * Only RESULT_OK reports true; a cancel or any other code, including leaving with the back
     * key, reports false.
     */
    private static void launchSignup(ActivityResultDispatcher resultDispatcher, boolean isTeacher, BooleanFinishListener listener) {
        Intent intent = new Intent(resultDispatcher.getActivity(), SignupActivityOL.class);
        intent.putExtra("kTeacherView", isTeacher);
        resultDispatcher.launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Landscape on large screens or in pad mode, otherwise portrait; the orientation is
        // requested before super.onCreate and before the content view is set.
        if (ViewUtils.isLargeScreen(getSelf())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (AppGlobals.userSession != null && AppGlobals.userSession.isPadMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_web);
        webContainer = new X5WebViewHelper(getSelf(), R.id.signup_container, R.id.signup_web_webview, false);

        // Falls back to student when the extra is absent, overwriting the field's default of true.
        teacherView = this.getIntent().getBooleanExtra("kTeacherView", false);

        // Site prefix derived from the current server address
        String mSiteCode = "https://us.server.example/".equals(ServiceLocator.urls.BaseUrl) ? "u"
                : "https://ys.server.example/".equals(ServiceLocator.urls.BaseUrl) ? "y"
                : "https://ys2.server.example/".equals(ServiceLocator.urls.BaseUrl) ? "ys2"
                : "https://vs2.server.example/".equals(ServiceLocator.urls.BaseUrl) ? "vs2" : "";
        // The role string fills the type query parameter.
        String type = teacherView ? "Teacher" : "Student";
        // When the base URL matches none of the listed servers, mSiteCode is empty and the prefix
        // slot stays blank.
        String url = String.format(registerUrlFormat, mSiteCode, AppGlobals.getAppMode(), type);
        // The theme color, language, subject model and core version are appended as raw strings,
        // with no URL encoding.
        url += "&color=" + AppGlobals.kidsSetting.themeColor + "&language=" + AppGlobals.kidsSetting.language + "&subject=" + AppGlobals.kidsSetting.subjectModel + "&coreversion=" + AppGlobals.apiConfig.coreVersion;

        webContainer.loadUrl(url);
        // Registered right after loadUrl; the page reaches these callbacks through the name
        // Jsignup.
        webContainer.addJavascriptInterface(new JsBridge(new JsBridge.JsCallback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSubmit3(String jsonString) {

            }

            @Override
            public void onImageLongPress(String url, String describe, String schoolHost) {
                // Shares the URL as text rather than the image itself.
                ShareHelper.shareText(self, url);
            }

            @Override
            public void onCallPhone(String phone) {
                callPhone(phone);
            }
        }), "Jsignup");
    }

    /**
     * Opens the dialer prefilled with the number; the new-task flag lets the dialer start in its
     * own task.
     */
    private void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
