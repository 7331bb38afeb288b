package com.quanevan.common.config;

import android.content.Context;

/**
 * A config that keeps no Context: its fields are saved to the preferences file named by Name()
 * with the context passed in.
 */
public class BaseConfig {

    public void save(Context context) {
        PreferenceUtil.saveObject(context, Name(), this);
    }

    protected String Name() {
        return getClass().getName();
    }
}
