/*
 * Reports whether the device runs API level 18 (Jelly Bean MR2) or newer.
 */
package com.quanevan.tyty.common.app;

import android.os.Build;

public class ApiLevelChecker {
    public boolean isAtLeastApi18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
