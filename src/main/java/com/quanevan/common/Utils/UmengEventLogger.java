/*
 * Wraps Umeng's MobclickAgent so that a screen reports all its events under one event id, fixed
 * along with the context at construction. create(context) takes the id from the context's simple
 * class name, so an activity named MainActivity reports as "MainActivity". Each method sends one
 * event at once. log and reportEvent(key, value) only forward to logEvent and logEventWithParam.
 */
package com.quanevan.common.Utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports analytics events of one event id (by default the screen's class name) to Umeng.
 */
public class UmengEventLogger {

    private Context context;
    private String eventId;

    public UmengEventLogger(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    public static UmengEventLogger create(Context context) {
        return new UmengEventLogger(context, context.getClass().getSimpleName());
    }

    public static UmengEventLogger create(Context context, String eventId) {
        return new UmengEventLogger(context, eventId);
    }

    public void start() {
        MobclickAgent.onEvent(context, eventId);
    }

    public void logEvent(String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public void log(String label) {
        logEvent(label);
    }

    public void logEventWithParam(String key, String value) {
        // A map with a single entry, so the key and value arrive as the event's only attribute.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        MobclickAgent.onEvent(context, eventId, params);
    }

    public void logEventValue(String key, String value, long amount) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // amount is narrowed to int, so a value beyond the int range wraps: 2147483648 is sent as
        // -2147483648.
        MobclickAgent.onEventValue(context, eventId, params, (int) amount);
    }

    public void reportEvent(String key, String value) {
        logEventWithParam(key, value);
    }

    /** Reports a caught exception to Umeng's error log. */
    public void reportEvent(Throwable error) {
        MobclickAgent.reportError(context, error);
    }
}
