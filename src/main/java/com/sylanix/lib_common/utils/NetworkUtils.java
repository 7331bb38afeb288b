/*
 * Answers connectivity questions from the active network of the application that AppContext holds.
 */
package com.sylanix.lib_common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection, as the library's context sees it.
 */
public class NetworkUtils {
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        // Gives the same answer as isConnected.
        return isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        Context context = AppContext.getContext();
        // Before AppContext.init there is no context, so every query answers false.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network also gives null, which the callers treat as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
