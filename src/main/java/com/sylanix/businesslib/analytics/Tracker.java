/*
 * Defines the calls each analytics back-end must accept; AnalyticsHub forwards every one of its
 * public calls to one of these methods on each installed tracker.
 */
package com.sylanix.businesslib.analytics;

import android.content.Context;

import java.util.Map;

public interface Tracker {
    void trackLogin(String uid, String mid, String event);

    void trackEvent(String eventID, Map<String, String> event);

    void trackEvent(String eventID, String label);

    void trackPageStart(Context context, String pageName);

    void trackPageEnd(Context context, String pageName);

    void trackExit(Context context, String event);
}
