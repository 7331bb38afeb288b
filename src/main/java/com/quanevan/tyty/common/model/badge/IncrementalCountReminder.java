package com.quanevan.tyty.common.model.badge;

public class IncrementalCountReminder extends CountReminder {

    public IncrementalCountReminder(BadgeManager manager) {
        super(manager);
    }

    public void increment() {
        count++;
        notifyChanged();
    }

}
