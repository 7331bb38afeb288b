// Stand-in of AutoLayout's screen-size helper for this build.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /** Screen size {width, height}: the whole display with useDeviceSize, else the app's area. */
    public static int[] getScreenSize(Context context, boolean useDeviceSize) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (useDeviceSize) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The design size {width, height} the layouts are drawn for; the app's area when none is set. */
    public static int[] getDesignSize(Context context) {
        AutoUtils.init(context);
        if (!AutoUtils.isAutoEnabled()) {
            return getScreenSize(context, false);
        }
        return new int[]{AutoUtils.getDesignWidth(), AutoUtils.getDesignHeight()};
    }
}
