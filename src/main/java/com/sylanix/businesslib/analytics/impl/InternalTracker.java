/*
 * Writes analytics calls as local log records through the common log classes, each record built
 * and flushed at once. The constructor points LogConfig at the app's log directory and then
 * records device info with the channel, so construction must come before the other calls.
 */
package com.sylanix.businesslib.analytics.impl;

import android.content.Context;

import com.sylanix.businesslib.analytics.Tracker;
import com.sylanix.lib_common.log.ContextEventLog;
import com.sylanix.lib_common.log.DeviceInfoLog;
import com.sylanix.lib_common.log.EventLog;
import com.sylanix.lib_common.log.config.LogConfig;
import com.sylanix.lib_common.utils.FileUtils;

import java.util.Map;

public class InternalTracker implements Tracker {
    public InternalTracker(Context context, String channel) {
        LogConfig.setLogDir(FileUtils.getLogDir(context));
        new DeviceInfoLog(channel).flush();
    }

    @Override
    public void trackLogin(String uid, String mid, String event) {
        // Uid and mid become parameters of a record named after the event.
        new EventLog(event).addParam("uid", uid).addParam("mid", mid).flush();
    }

    @Override
    public void trackEvent(String eventID, Map<String, String> event) {
        new EventLog(eventID, event).flush();
    }

    @Override
    public void trackEvent(String eventID, String label) {
        new EventLog(eventID).addParam("label", label).flush();
    }

    @Override
    public void trackPageStart(Context context, String pageName) {
        // Only the context and a fixed name are logged; pageName is not recorded, so start and end
        // records are told apart by name alone.
        new ContextEventLog(context, "onPageStart").flush();
    }

    @Override
    public void trackPageEnd(Context context, String pageName) {
        new ContextEventLog(context, "onPageEnd").flush();
    }

    @Override
    public void trackExit(Context context, String event) {
        // Ignores the event argument and always logs "onSdkExit".
        new ContextEventLog(context, "onSdkExit").flush();
    }
}
