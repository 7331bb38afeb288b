/*
 * INFO log entry whose body joins, with spaces, the device info from AppUtils, the brand and
 * model, the Android OS version, the app version name and a caller-supplied extra.
 */
package com.sylanix.lib_common.log;

import android.content.Context;

import com.sylanix.lib_common.log.util.LogUtils;
import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.lib_common.utils.AppUtils;

public class DeviceInfoLog extends LogEntry {

    private String extra;

    @Override
    public String getBody() {
        Context context = AppContext.getContext();
        // Returns an empty body when no application context is available yet, so the lookups below
        // never run without one.
        if (context == null) return "";
        String deviceInfo = AppUtils.getDeviceInfo(AppContext.getContext());
        String deviceName = LogUtils.getBrand() + " " + LogUtils.getModel();
        String os = "Android" + LogUtils.getOsVersion();
        String version = "v" + (AppUtils.getVersionName(context));
        // A null extra is written as the text null.
        return deviceInfo + " " +
                deviceName + "  " +
                os + " " +
                version + " " +
                extra + " ";
    }

    public DeviceInfoLog(String extra) {
        this.extra = extra;
    }

    @Override
    public String getType() {
        return "INFO";
    }
}
