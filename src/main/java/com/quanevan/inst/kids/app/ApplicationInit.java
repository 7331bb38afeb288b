package com.quanevan.inst.kids.app;

import android.app.Application;

import com.quanevan.tyty.common.app.AppGlobals;

public class ApplicationInit {

    public static boolean initialized = false;

    public static void init(Application application) {

        //加入换肤功能
        new solid.ren.skinlibrary.base.b_2(application).a();

        AppInitializer.init(application);

        // Registered after initialization, so activities created from now on get their settings
        // loaded.
        application.registerActivityLifecycleCallbacks(AppGlobals.settingsLoader);
        // Stays false if any earlier step throws.
        initialized = true;
    }
}
