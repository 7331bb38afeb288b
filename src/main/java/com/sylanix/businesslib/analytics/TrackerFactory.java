/*
 * Returns the TCAgent-based tracker; AnalyticsInitializer calls it only for non-debug builds.
 */
package com.sylanix.businesslib.analytics;

import android.app.Application;

public class TrackerFactory {
    public static Tracker create(Application application, String channel) {
        return new TalkingDataTracker(application, channel);
    }
}
