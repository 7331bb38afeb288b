/*
 * Holds a single app key and treats the config as valid only when that key is neither null nor
 * empty.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.PreferenceConfig;

public class WyWhiteBoardConfig extends PreferenceConfig {
    public String appKey;

    public WyWhiteBoardConfig(Context context) {
        super(context);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appKey);
    }
}
