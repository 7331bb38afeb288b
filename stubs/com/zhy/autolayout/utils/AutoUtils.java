// Stand-in of AutoLayout's AutoUtils for this build: scales design-size px values to this screen.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

public class AutoUtils {

    private static int designWidth;
    private static int designHeight;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Reads the design size from the manifest meta-data design_width / design_height once. Without
     * it values are left as they are.
     */
    public static void init(Context context) {
        if (screenWidth != 0) {
            return;
        }
        int[] size = ScreenUtils.getScreenSize(context, false);
        screenWidth = size[0];
        screenHeight = size[1];
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width");
                designHeight = meta.getInt("design_height");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** True when a design size is set, so sizes are scaled. */
    public static boolean isAutoEnabled() {
        return designWidth > 0 && designHeight > 0;
    }

    public static int getDesignWidth() {
        return designWidth;
    }

    public static int getDesignHeight() {
        return designHeight;
    }

    public static int getPercentWidthSize(int val) {
        return isAutoEnabled() ? (int) ((long) val * screenWidth() / designWidth) : val;
    }

    /** Like getPercentWidthSize, rounding up. */
    public static int getPercentWidthSizeBigger(int val) {
        if (!isAutoEnabled()) {
            return val;
        }
        long res = (long) val * screenWidth();
        return (int) (res % designWidth == 0 ? res / designWidth : res / designWidth + 1);
    }

    public static int getPercentHeightSize(int val) {
        return isAutoEnabled() ? (int) ((long) val * screenHeight() / designHeight) : val;
    }

    private static int screenWidth() {
        return screenWidth != 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int screenHeight() {
        return screenHeight != 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
