// Stand-in of AutoLayout's obfuscated screen-size helper (c.d) for this build.
package com.zhy.autolayout.c;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zhy.autolayout.utils.AutoUtils;

public class d {

    /** Screen size {width, height}: the whole display with useDeviceSize, else the app's area. */
    public static int[] a(Context context, boolean useDeviceSize) {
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
    public static int[] a(Context context) {
        AutoUtils.init(context);
        if (!AutoUtils.isAutoEnabled()) {
            return a(context, false);
        }
        return new int[]{AutoUtils.getDesignWidth(), AutoUtils.getDesignHeight()};
    }
}
