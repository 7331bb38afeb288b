// Stand-in for the iLive SDK's log: key lines to Logcat.
package com.tencent.ilivesdk.core;

import android.util.Log;

public class ILiveLog {

    public static void ki(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void kw(String tag, String msg) {
        Log.w(tag, msg);
    }
}
