package com.sylanix.lib_common.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application and the id and key that the host registered the library with.
 */
public class AppContext {
    private static Application application;
    private static String appId;
    private static String appKey;

    public static void init(Application app, String id, String key) {
        application = app;
        appId = id;
        appKey = key;
    }

    public static Context getContext() {
        return application;
    }

    /** The channel the analytics report under: the host's app id. */
    public static String getChannel() {
        return appId;
    }
}
