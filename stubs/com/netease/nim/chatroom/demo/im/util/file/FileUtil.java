// Stand-in for the NIM chat room demo's file helper: free bytes on external storage.
package com.netease.nim.chatroom.demo.im.util.file;

import android.os.Environment;
import android.os.StatFs;

public class FileUtil {

    public static long getSDFreeMemory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
