/*
 * Adds a public institutionCode field to PreferenceConfig; only subclasses or same-package code
 * can construct it.
 */
package com.quanevan.inst.kids.app;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class InstKidsSetting extends PreferenceConfig {
    protected InstKidsSetting(Context ctx) {
        super(ctx);
    }

    public String institutionCode;
}
