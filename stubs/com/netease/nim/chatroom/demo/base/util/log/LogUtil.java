// Stand-in for the NIM chat room demo's log: lines to Logcat.
package com.netease.nim.chatroom.demo.base.util.log;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
