// Stand-in of MobTools' ResHelper for this build: the named folder under the app's cache folder.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {

    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
