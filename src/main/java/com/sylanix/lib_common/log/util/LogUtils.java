/*
 * Static helpers that give a millisecond timestamp in the device's default time zone, using a
 * fresh US-locale SimpleDateFormat on each call, plus the device's brand, model and Android
 * release string from Build.
 */
package com.sylanix.lib_common.log.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
