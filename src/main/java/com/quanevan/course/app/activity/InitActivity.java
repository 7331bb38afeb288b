/*
 * A splash activity that gives its layout and view ids to the shared base and, when told to
 * continue, opens the course flow for a logged-in session or the login page otherwise.
 */
package com.quanevan.course.app.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanevan.course.R;
import com.quanevan.tyty.common.app.AppGlobals;

public class InitActivity extends com.quanevan.tyty.common.activity.InitActivity {
    public InitActivity(){
        super(R.layout.splash_klxt, R.id.splash_iv, R.id.splash_iv_bg);
    }


    @Override
    protected void goNext(boolean enter) {
        if (enter) {
            // A null session counts as logged out.
            if (AppGlobals.userSession != null && AppGlobals.userSession.isLoggedIn()) {
                ARouter.getInstance().build("/course/teachflow").withTransition(0, 0).navigation(InitActivity.this);
            } else {
                ARouter.getInstance().build("/login/user/login/").withTransition(0, 0).navigation(InitActivity.this);
            }
        }
        // This runs whether or not enter is true, so the splash always closes.
        finish();
    }
}
