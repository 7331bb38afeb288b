/*
 * Stores an app id and key that both start as empty strings, so it is valid only once both are
 * set.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.PreferenceConfig;

public class RAZConfig extends PreferenceConfig {
    public String appId = "";
    public String appKey = "";

    public RAZConfig(Context context) {
        super(context);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
