// Stand-in of TalkingData's analytics agent for this build: the service can't be reached here, so events, pages and logins go to logcat with the global values.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";
    private static final Map<String, Object> globalKV = new HashMap<>();

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init channel=" + channel);
    }

    /** No crash reports can be sent here. */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        Log.i(TAG, "login " + accountId + " " + type + " " + name);
    }

    public static synchronized void setGlobalKV(String key, Object value) {
        globalKV.put(key, value);
    }

    public static synchronized void removeGlobalKV(String key) {
        globalKV.remove(key);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, "", null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static synchronized void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " label=" + label + " params=" + params + " global=" + globalKV);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "page end " + pageName);
    }
}
