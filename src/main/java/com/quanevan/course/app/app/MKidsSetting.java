/*
 * Preference-backed settings holding two institution strings, loaded as soon as an instance is
 * built.
 */
package com.quanevan.course.app.app;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class MKidsSetting extends PreferenceConfig {
    public String institutionGroup;
    public String institutionCode;

    protected MKidsSetting(Context context) {
        super(context);
        load();
    }
}
