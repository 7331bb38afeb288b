/*
 * Reads the host app's version name and a one-line device and screen summary for reports.
 */
package com.sylanix.lib_common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device and its screen, e.g. "sdk 29 abi arm64-v8a 1080x1920 @480dpi". */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the first supported ABI, the device's preferred one, is reported.
        return "sdk " + Build.VERSION.SDK_INT + " abi " + Build.SUPPORTED_ABIS[0] + " "
                + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }
}
