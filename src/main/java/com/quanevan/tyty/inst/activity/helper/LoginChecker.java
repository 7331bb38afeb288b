/*
 * Gate for screens that need a signed-in user: it returns true when AppGlobals reports a login;
 * otherwise it opens UserLoginRegistActivity with the caller's simple class name under
 * "targetClassName" and returns false.
 */
package com.quanevan.tyty.inst.activity.helper;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;

public class LoginChecker {

    public static boolean checkLoggedIn(Activity activity) {
        if (AppGlobals.isUserLoggedIn()) {
            return true;
        } else {
            Intent intent = new Intent(activity, UserLoginRegistActivity.class);
            intent.putExtra("targetClassName", activity.getClass().getSimpleName());
            activity.startActivity(intent);
            return false;
        }
    }

}
