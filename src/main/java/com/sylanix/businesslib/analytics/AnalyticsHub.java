/*
 * Fans analytics calls out to a list of Tracker back-ends held by a lazily created singleton.
 * AnalyticsInitializer installs the list through setTrackers, which is the only path that creates
 * the instance. Until then every public method finds instance null and returns without doing
 * anything. Each public method walks the list in its stored order and forwards the same arguments,
 * with sign-in and sign-out passing fixed event names.
 */
package com.sylanix.businesslib.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class AnalyticsHub {
    private static AnalyticsHub instance;
    /**
     * Holds the list passed to setTrackers by reference, and is null until that call.
     */
    private List<Tracker> trackers;

    private AnalyticsHub() {

    }

    /**
     * Package-private, so only code in this package can install back-ends; a later call replaces
     * the whole list.
     */
    static void setTrackers(List<Tracker> trackers) {
        getInstance().trackers = trackers;
    }

    public static void trackEvent(String logName, Map<String, String> event) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackEvent(logName, event);
            }
        }
    }

    public static void trackEvent(String eventID, String label) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackEvent(eventID, label);
            }
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackPageStart(context, pageName);
            }
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackPageEnd(context, pageName);
            }
        }
    }

    public static void onSignOut(Context context) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackExit(context,"signOut");
            }
        }
    }

    /**
     * Every tracker receives the literal event name "signIn", as onSignOut passes "signOut".
     */
    public static void onSignIn(String uid, String mid) {
        if (instance != null && instance.trackers != null) {
            for (Tracker tracker : instance.trackers) {
                tracker.trackLogin(uid,mid,"signIn");
            }
        }
    }

    private static AnalyticsHub getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHub.class) {
                if (instance == null) {
                    instance = new AnalyticsHub();
                }
            }
        }
        return instance;
    }


}
