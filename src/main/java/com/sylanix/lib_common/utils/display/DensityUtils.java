package com.sylanix.lib_common.utils.display;

import android.content.Context;

public class DensityUtils {
    /** dp to whole pixels on this screen, rounded to nearest. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
