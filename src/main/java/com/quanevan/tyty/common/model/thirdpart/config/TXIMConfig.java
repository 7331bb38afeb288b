/*
 * Stores two integer settings where zero means unset; isValid requires both to be non-zero.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

public class TXIMConfig extends PreferenceConfig {
    public int appId;
    public int accountType;

    public TXIMConfig(Context context) {
        super(context);
    }

    public boolean isValid() {
        return appId != 0 && accountType != 0;
    }
}
