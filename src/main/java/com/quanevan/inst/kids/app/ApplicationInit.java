/*
 * Performs one-time application setup in a fixed order: skin support, then AppInitializer, then
 * registering the settings loader for activity lifecycle events.
 */
package com.quanevan.inst.kids.app;

import android.app.Application;

import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.base.SkinInitializer;

public class ApplicationInit {

    /**
     * Set to true only after all steps finish; nothing here resets it or checks it before running.
     */
    public static boolean initialized = false;

    public static void init(Application application) {

        //加入换肤功能
        new SkinInitializer(application).init();

        AppInitializer.init(application);

        // Registered after AppInitializer.init, so the settings loader starts receiving activity
        // events only once app state is set up.
        application.registerActivityLifecycleCallbacks(AppGlobals.settingsLoader);
        initialized = true;
    }
}
