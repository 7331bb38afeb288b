/*
 * Opens CalculatorActivity from a BaseActivity, passing the given string as the "TEXT" extra and
 * routing the result to the caller's callback.
 */
package com.quanevan.tyty.inst.activity.starter;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.activitystarter.ActivityLauncher;
import com.quanevan.tyty.inst.activity.CalculatorActivity;

public class CalculatorStarter implements ActivityLauncher {
    public CalculatorStarter() {
    }

    @Override
    public void launch(Activity activity, String intnet, final ResultCallback callback) {
        // The caller must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        BaseActivity baseActivity = (BaseActivity) activity;
        Intent intent = new Intent(baseActivity, CalculatorActivity.class);
        intent.putExtra("TEXT", intnet);

        baseActivity.startActivityForResult(intent, callback);
    }
}
