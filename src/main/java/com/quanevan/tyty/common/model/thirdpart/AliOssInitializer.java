/*
 * Caches the OSS access and secret keys from an AliOssConfig, then has the config run
 * initConfigFromServer on every call that passes the checks.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.tyty.common.model.thirdpart.config.AliOssConfig;

public class AliOssInitializer {
    private String accessKey;
    private String secretKey;

    public void apply(Context applicationContext, AliOssConfig config) {
        if (config == null || !config.isValid() || TextUtils.isEmpty(config.accessKey) || TextUtils.isEmpty(config.secretKey))
            return;

        // The cached keys are refreshed here but do not gate the server initialization below.
        if (null == accessKey || !accessKey.equals(config.accessKey)
                ||
                null == secretKey || !secretKey.equals(config.secretKey)) {
            accessKey = config.accessKey;
            secretKey = config.secretKey;
        }

        // init config
        config.initConfigFromServer();
    }
}
