/*
 * Holds the four string settings a log service needs and builds on PreferenceConfig for its shared
 * behaviour.
 */
package com.quanevan.tyty.common.model.thirdpart.config;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.PreferenceConfig;

public class AliLogConfig extends PreferenceConfig {
    public String accessKey;
    public String secretKey;
    public String endPoint;
    public String projectName;

    public AliLogConfig(Context context) {
        super(context);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so one missing field makes the whole config
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)
                && !TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(projectName);
    }
}
