package com.quanevan.common.app;

import android.content.Context;
import android.os.Build;

/** What the device allows the app to do with itself. */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** Whether the app may install a downloaded update package (needed before an update is forced). */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }
}
