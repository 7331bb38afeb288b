package com.quanevan.tyty.inst.Utils;

import java.util.HashMap;

/**
 * Process-wide hand-over of objects between screens by key, for data too large or not parcelable
 * for an intent (e.g. the "DailyTask" that the task screens read).
 */
public class AppDataStore {

    private static final AppDataStore instance = new AppDataStore();

    private final HashMap<String, Object> values = new HashMap<>();

    public static AppDataStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** Drops every object handed over, e.g. when the main screen closes. */
    public synchronized void release() {
        values.clear();
    }
}
