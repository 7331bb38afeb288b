package com.quanevan.tyty.common.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUiHelper {

    // Full-screen window without a title bar; call before setContentView.
    public static void setup(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
