/*
 * Initializes the Tencent IM SDK through LiveImManager from a TXIMConfig and logs each outcome.
 * Setup is skipped when the config is invalid or matches the appId and accountType last applied.
 * It proceeds only when runtimeConfig.isWifiOnly is true, and first uninitializes TIMManager if it
 * is already initialized. The cached ids are set only after init2 succeeds, so a failed attempt is
 * retried on the next call.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;

import com.quanevan.ilive.LiveImManager;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.thirdpart.config.TXIMConfig;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.trtc.TRTCCloud;

import java.io.File;

public class TxImInitializer {
    /**
     * Zero means nothing has been applied; a config with either id equal to zero never matches the
     * cache, so it is set up again on every call.
     */
    private int appId = 0, accountType = 0;

    public void apply(Context applicationContext, TXIMConfig config) {
        if (config == null || !config.isValid()) {
            LSLogUtils.dAli("TX SDK未初始化，程序异常");
            return;
        }
        if (appId != 0 && accountType != 0 &&
                appId == config.appId && accountType == config.accountType) {
            LSLogUtils.dAli("TX SDK已初始化，appId:%d, accountType:%d", appId, accountType);
            return;
        }

        if (AppGlobals.runtimeConfig.isWifiOnly) {
            TRTCCloud.setLogLevel(2);
            TRTCCloud.setConsoleEnabled(true);

            // 反初始化IM
            if (TIMManager.getInstance().isInited()) {
                boolean uninit = TIMManager.getInstance().unInit();
                if (uninit) {
                    LSLogUtils.dAli("TX SDK反初始化成功");
                } else {
                    LSLogUtils.dAli("TX SDK反初始化失败");
                    // A failed uninit returns before init2 and leaves the cache unchanged.
                    return;
                }
            }

            if (LiveImManager.getInstance().init2(applicationContext, config.appId, config.accountType, buildSdkConfig(config.appId))) {
                appId = config.appId;
                accountType = config.accountType;
                LSLogUtils.dAli("TX SDK初始化成功 appId:%d, accountType:%d", appId, accountType);
            } else {
                LSLogUtils.dAli("TX SDK初始化失败");
            }
        } else {
            LSLogUtils.dAli("不支持直播");
        }
    }

    private TIMSdkConfig buildSdkConfig(int appId) {
        // The log path is rootDirPath followed directly by "thirdparty/tim", so rootDirPath must
        // end with a separator.
        TIMSdkConfig timSdkConfig = new TIMSdkConfig(appId)
                .setLogPath(AppGlobals.runtimeConfig.rootDirPath + "thirdparty" + File.separator + "tim");
        // Both branches use log level 3; only console printing depends on debuggable.
        if (AppGlobals.runtimeConfig.debuggable) {
            timSdkConfig.setLogLevel(3);
            timSdkConfig.enableLogPrint(true);
        } else {
            timSdkConfig.setLogLevel(3);
            timSdkConfig.enableLogPrint(false);
        }
        return timSdkConfig;
    }
}
