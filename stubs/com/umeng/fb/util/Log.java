// Stand-in of Umeng feedback's log helper for this build: writes to logcat while LOG is on.
package com.umeng.fb.util;

public class Log {

    public static boolean LOG = false;

    public static void e(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag, msg);
        }
    }
}
