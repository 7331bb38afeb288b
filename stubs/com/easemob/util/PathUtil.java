// Stand-in of the Easemob chat SDK's folder helper (com.easemob.util) for this build: the chat's image and voice folders under the app's files folder, set when the chat helper starts.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private File imagePath;
    private File voicePath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void initDirs(Context context) {
        File base = new File(context.getFilesDir(), "chat");
        imagePath = new File(base, "image");
        voicePath = new File(base, "voice");
    }

    public synchronized File getImagePath() {
        return imagePath;
    }

    public synchronized File getVoicePath() {
        return voicePath;
    }
}
