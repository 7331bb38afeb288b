/*
 * Builds the tracker list once at app start and hands it to AnalyticsHub; hub calls made before
 * init are dropped.
 */
package com.sylanix.businesslib.analytics;

import android.app.Application;

import com.sylanix.businesslib.analytics.impl.InternalTracker;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.lib_common.AppConfig;
import com.sylanix.lib_common.utils.AppContext;

import java.util.ArrayList;

public class AnalyticsInitializer {

    public static void init(Application application) {
        ArrayList<Tracker> list = new ArrayList<>();
        // Debug builds get only the InternalTracker; other builds put the factory's tracker first,
        // so it is called before the internal one.
        if (!AppConfig.isDebug()) {
            list.add(TrackerFactory.create(application, AppContext.getChannel()));
        }
        list.add(new InternalTracker(application, AppContext.getChannel()));
        AnalyticsHub.setTrackers(list);
    }
}
