/*
 * Wraps a BaseActivity, keeping it in a final field; the class also exposes a mutable static
 * default code.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;

@Deprecated
public class ActivityWrapper {

    public static int defaultCode = 0x55;
    private final Activity activity;

    public ActivityWrapper(BaseActivity activity) {
        this.activity = activity;

    }


}
