/*
 * Counts the app's started activities once registered for lifecycle callbacks. The first start
 * after none fires onStepEnd, and the stop that brings the count back to zero fires onStepStart.
 * Switching between activities, where the new one starts before the old one stops, fires nothing.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for the app's activity lifecycle: tells its listeners when the app goes to the
 * background and comes back, and answers whether the device is on Wi-Fi.
 */
public class SettingsLoader implements Application.ActivityLifecycleCallbacks {

    private final List<TutorialStepListener> listeners = new ArrayList<>();
    private int startedActivities = 0;

    /**
     * Each call returns a new instance with its own listeners and its own count.
     */
    public static SettingsLoader load() {
        return new SettingsLoader();
    }

    public void addListener(TutorialStepListener listener) {
        // Null listeners and ones already added are ignored, so each listener is told once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TutorialStepListener listener) {
        listeners.remove(listener);
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, or the active network is
        // not connected or is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            // Iterates over a copy, so a listener can add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (TutorialStepListener listener : new ArrayList<>(listeners)) {
                listener.onStepEnd();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (TutorialStepListener listener : new ArrayList<>(listeners)) {
                listener.onStepStart();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
