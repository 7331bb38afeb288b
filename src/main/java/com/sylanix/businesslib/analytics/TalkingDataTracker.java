/*
 * Adapts the Tracker calls to the static TCAgent SDK. The constructor initializes the SDK with the
 * channel and turns on uncaught-exception reporting, so an instance must exist before its other
 * methods are used. Login sets a global "uid" value that trackExit removes again.
 */
package com.sylanix.businesslib.analytics;

import android.app.Application;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.Map;

public class TalkingDataTracker implements Tracker {

    private Application application;

    public TalkingDataTracker(Application application, String channel) {
        this.application = application;
        TCAgent.init(application, "YOUR_TALKINGDATA_APP_ID", channel);
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    public void trackLogin(String uid, String mid, String event) {
        // Records the account as registered with mid as its extra identifier, then attaches uid to
        // later events and logs the event name.
        TCAgent.onLogin(uid, TDAccount.AccountType.REGISTERED,mid);
        TCAgent.setGlobalKV("uid", uid);
        TCAgent.onEvent(application, event);
    }

    @Override
    public void trackEvent(String eventID, Map<String, String> event) {
        // An empty label is passed so that the map becomes the event's parameters.
        TCAgent.onEvent(application, eventID, "", event);
    }

    @Override
    public void trackEvent(String eventID, String label) {
        TCAgent.onEvent(application, eventID, label);
    }

    @Override
    public void trackPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    @Override
    public void trackPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void trackExit(Context context, String event) {
        TCAgent.onEvent(context, event);
        TCAgent.removeGlobalKV("uid");
    }
}
