package com.quanevan.inst.kids.activity;

import android.content.Intent;

import com.quanevan.inst.kids.R;
import com.quanevan.tyty.common.activity.InitActivity;
import com.quanevan.tyty.common.app.AppGlobals;

/**
 * Supplies this app's splash layout and its two image views to InitActivity.
 */
public class INSTInitActivity extends InitActivity {

    public INSTInitActivity() {
        super(R.layout.splash, R.id.splash_iv, R.id.splash_iv_bg);
    }

    /**
     * With nobody logged in, the splash opens the login screen that the bootstrap registered
     * instead of the main screen.
     */
    @Override
    protected void goNext(boolean enter) {
        if (enter && !AppGlobals.isUserLoggedIn()) {
            startActivity(new Intent(this, AppGlobals.sessionHelper.loginActivity));
            finish();
        } else {
            super.goNext(enter);
        }
    }
}
