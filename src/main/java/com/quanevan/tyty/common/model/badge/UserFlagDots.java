/*
 * Keeps an on/off flag per user id and gives it to BadgeManager as a count of 1 or 0 under the key
 * KEY_PREFIX plus that id. initUser stores the flag and then refreshes that key; clear switches
 * the flag off.
 */
package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A red dot per user, on or off as set by initUser (e.g. an annual report not yet opened).
 */
public class UserFlagDots implements ReminderSource {

    private static final String KEY_PREFIX = "UserFlagDots_";
    private final BadgeManager manager;
    private final Map<String, Boolean> flags = new HashMap<>();

    public UserFlagDots(BadgeManager manager) {
        this.manager = manager;
    }

    public void initUser(String userId, boolean on) {
        flags.put(userId, on);
        manager.refreshKey(KEY_PREFIX + userId);
    }

    public void bindUserView(TextView view, String userId, boolean showCount) {
        manager.bindView(view, KEY_PREFIX + userId, false, !showCount, this);
    }

    @Override
    public int getCount(String key) {
        // Strips the 13-character prefix to get the user id. An id never passed to initUser gives
        // null here, and so a count of 0.
        Boolean on = flags.get(key.substring(KEY_PREFIX.length()));
        return on != null && on ? 1 : 0;
    }

    @Override
    public void clear(String key) {
        flags.put(key.substring(KEY_PREFIX.length()), false);
    }
}
