/*
 * Saved preference settings holding the institution code and group; the constructor loads the
 * saved values at once, and callers change the fields and then call save.
 */
package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class InstKidsSetting extends PreferenceConfig {
    public String institutionCode;
    public String institutionGroup;

    protected InstKidsSetting(Context context) {
        super(context);
        load();
    }
}
