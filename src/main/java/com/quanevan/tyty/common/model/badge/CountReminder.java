package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

public abstract class CountReminder {

    public class SelfCountStore implements ReminderSource {
        @Override
        public int getCount(String key) {
            return count;
        }

        @Override
        public void clear(String key) {
            count = 0;
            notifyChanged();
        }
    }

    private BadgeManager host;
    private ReminderSource store;
    protected int count;

    public CountReminder(BadgeManager manager) {
        store = new SelfCountStore();
        count = 0;
        host = manager;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return String.valueOf(this.hashCode());
    }

    public void bindView(TextView view) {
        host.bindView(view, getKey(), false, true, store);
    }

    public void setCount(int count) {
        this.count = count;
        host.refreshKey(getKey());
    }

    public void reset() {
        setCount(0);
    }

    public void notifyChanged() {
        host.refreshKey(getKey());
    }

}
