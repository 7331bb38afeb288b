package com.quanevan.tyty.common.model.badge;

import com.quanevan.tyty.common.app.AppGlobals;

public class FlagReminder extends CountReminder {

    public FlagReminder(BadgeManager manager) {
        super(manager);
    }

    @Override
    public void setCount(int count) {
        // this is an empty body. we do not want to allow
        // this reminder to count anything,
        // only use the refresh function to set the dot to on/off
    }

    public void refresh() {
        if (AppGlobals.runtimeConfig.needsUpdate()) {
            count = 1;
        } else {
            count = 0;
        }
        notifyChanged();
    }
}
