/*
 * A snapshot of user and app fields that AliLogBase writes into each log it fills. It reads
 * AppContext.instance once, in the constructor. When no user config is set, the user fields fall
 * back to null and "stranger", while the app fields need appInfo to be present.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.app.AppContext;

/**
 * 类名称：LogItemCommon
 * 类描述：输出到阿里日志服务器的日志属性
 */
public class LogItemCommon {

    public final String instId;
    public final String userId;
    public final String mobile;
    public final String userName;
    /**
     * Marked transient, unlike every other field here.
     */
    public final transient String token;

    public final String deviceType;
    public final String deviceDesc;
    public final String appVersion;
    public final String deviceId;
    public final String instGroup;
    public final String appType;
    public final String uc;

    public LogItemCommon() {
        if (AppContext.instance.userConfig != null) {
            instId = AppContext.instance.userConfig.institutionCode;
            userId = AppContext.instance.userConfig.userId;
            mobile = AppContext.instance.userConfig.mobile;
            // "stranger" is used both when there is no user config and when the config's userName
            // is null.
            userName = AppContext.instance.userConfig.userName != null ? AppContext.instance.userConfig.userName : "stranger";
            token = AppContext.instance.userConfig.token;
        } else {
            instId = null;
            userId = null;
            mobile = null;
            userName = "stranger";
            token = null;
        }

        deviceType = "android";
        // appInfo is read without a null check, so it must be set before any log record is built.
        deviceDesc = AppContext.instance.appInfo.deviceInfo;
        appVersion = AppContext.instance.appInfo.versionName;
        deviceId = AppContext.instance.appInfo.deviceId;
        instGroup = AppContext.instance.appInfo.groupCode;
        appType = AppContext.instance.appInfo.productCode;
        uc = AppContext.instance.appInfo.channelCode;
    }
}
