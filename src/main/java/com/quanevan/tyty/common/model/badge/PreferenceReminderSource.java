package com.quanevan.tyty.common.model.badge;

/**
 * A ReminderSource implementation that works with the
 * application preferences to hold reminders
 */
public class PreferenceReminderSource implements ReminderSource {

    @Override
    public int getCount(String key) {
        int val = com.quanevan.tyty.common.app.AppGlobals.localMapConfig.geIntValueByKey(key);
        return (val > 0) ? val : 0;
    }

    @Override
    public void clear(String key) {
        com.quanevan.tyty.common.app.AppGlobals.localMapConfig.saveByKey(key, 0);
    }

    public void saveCount(String key, int count) {
        com.quanevan.tyty.common.app.AppGlobals.localMapConfig.saveByKey(key, count);
    }
}
