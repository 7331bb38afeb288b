/*
 * Hooks the application's activity lifecycle to write a "open" log entry when an activity is
 * created and a "close" entry when it is destroyed.
 */
package com.sylanix.lib_common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sylanix.lib_common.log.ContextEventLog;

/**
 * Writes each screen's opening and closing to the library's log.
 */
public class LifecycleHelper {
    private static boolean registered;

    public static synchronized void init(Application app) {
        // The static flag, checked under the class lock, keeps a second init from registering
        // another callback set, which would log each event twice.
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction are logged; the other lifecycle callbacks are left
                // empty.
                new ContextEventLog(activity, "open").flush();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                new ContextEventLog(activity, "close").flush();
            }
        });
    }
}
