/*
 * Initializes the shared aliLogger on AppContext from an AliLogConfig. It calls init again only
 * when the access key, secret key, endpoint or project name differs from the values last applied,
 * so repeated apply calls with the same config do nothing.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.app.AppContext;
import com.quanevan.tyty.common.model.thirdpart.config.AliLogConfig;

public class AliLogInitializer {
    private String accessKey;
    private String secretKey;
    private String endPoint;
    private String projectName;

    public void apply(Context applicationContext, AliLogConfig config) {
        // An invalid config returns early and leaves the cached fields as they were; the endpoint
        // and project name are compared but never checked for emptiness.
        if (config == null || !config.isValid() || TextUtils.isEmpty(config.accessKey) || TextUtils.isEmpty(config.secretKey))
            return;
        // The cached fields start as null and null counts as changed, so the first config that
        // passes the checks always reaches init.
        boolean isConfigChanged = false;
        if (null == accessKey || !accessKey.equals(config.accessKey)) {
            isConfigChanged = true;
        }
        if (null == secretKey || !secretKey.equals(config.secretKey)) {
            isConfigChanged = true;
        }
        if (null == endPoint || !endPoint.equals(config.endPoint)) {
            isConfigChanged = true;
        }
        if (null == projectName || !projectName.equals(config.projectName)) {
            isConfigChanged = true;
        }

        if (isConfigChanged) {
            accessKey = config.accessKey;
            secretKey = config.secretKey;
            endPoint = config.endPoint;
            projectName = config.projectName;
            // init config
            AppContext.instance.aliLogger.init(config.accessKey, config.secretKey, config.endPoint, config.projectName);

        }
    }
}
