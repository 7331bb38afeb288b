/*
 * Runs app-wide startup for the kids app. It stores the context and initializes the bootstrap with
 * the external storage root. Only in the main process does it then install and execute the
 * current-user holder and set the start page and app name in the runtime config.
 */
package com.quanevan.inst.kids.app;

import android.content.Context;

import com.quanevan.inst.kids.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.app.InstAppBootstrap;

public class AppInitializer {

    /**
     * Holds exactly the context passed to init, not necessarily the application context.
     */
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;

        // The bootstrap is given the application context, not the caller's context, so it does not
        // keep an activity alive. It runs in every process, before the main-process check below.
        InstAppBootstrap.init(context.getApplicationContext() , StorageDirs.rootPath , "4");
        // Secondary processes stop here, so they never get a currentUserHolder or the runtime
        // config values.
        if (AppGlobals.appState.mainProcess) {
            AppGlobals.currentUserHolder = new InstAppBootstrap();
            AppGlobals.currentUserHolder.execute();
            // The same drawable is passed for both start page arguments.
            AppGlobals.runtimeConfig.setStartPage(R.drawable.ls_startpage_phone, R.drawable.ls_startpage_phone);
            AppGlobals.runtimeConfig.appName = context.getResources().getString(R.string.app_name);
        }
    }

}
