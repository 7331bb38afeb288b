/*
 * Static storage paths for chat files, filled in by init, which also creates the root and image
 * directories under external storage when they are missing. init must run first, since isPortrait
 * reads the context it stores. For basePath "chat", relativeImageDir is "chat/image" and imageDir
 * is that same path under the external storage root.
 */
package com.quanevan.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.quanevan.common.Utils.FileUtils;

import java.io.File;

public class ChatPaths {
    public static String rootDir;
    public static String baseDir;
    public static String imageDir;
    private static Context appContext;
    public static String relativeImageDir;

    public static void init(Context context, String basePath) {
        appContext = context;
        String path = basePath;
        relativeImageDir = path + File.separator + "image";
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path;
        if (!FileUtils.fileExists(rootDir)) {
            FileUtils.ensureDir(rootDir);
        }
        imageDir = rootDir + File.separator + "image";
        if (!FileUtils.fileExists(imageDir)) {
            FileUtils.ensureDir(imageDir);
        }
    }

    public static boolean isPortrait() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
