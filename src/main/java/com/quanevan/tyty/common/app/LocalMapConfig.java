/*
 * Preference-backed settings with no fields of its own, loaded through PreferenceConfig when
 * constructed.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class LocalMapConfig extends PreferenceConfig {
    public LocalMapConfig(Context mContext) {
        super(mContext);
        load();
    }
}
