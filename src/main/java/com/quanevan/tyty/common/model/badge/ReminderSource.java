package com.quanevan.tyty.common.model.badge;

/**
 * The interface for the components that manage individual reminder
 * store.
 */
interface ReminderSource {
    int getCount(String key);
    void clear(String key);
}
