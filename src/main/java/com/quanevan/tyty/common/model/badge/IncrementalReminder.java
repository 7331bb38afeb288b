package com.quanevan.tyty.common.model.badge;

public class IncrementalReminder extends CountReminder{

    public IncrementalReminder(BadgeManager manager) {
        super(manager);
    }

    public void increment() {
        count++;
        notifyChanged();
    }

}
