package com.quanevan.tyty.common.model.badge;

public class IncrementalBadgeReminder extends CountReminder {

    public IncrementalBadgeReminder(BadgeManager manager) {
        super(manager);
    }

    public void increment() {
        count++;
        notifyChanged();
    }

}
