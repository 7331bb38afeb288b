/*
 * Computes the app's storage root once, when the class is first used: the external storage
 * directory plus "tyty_inst", ending in a separator so callers can append file names directly.
 */
package com.quanevan.inst.kids.app;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    static public String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "tyty_inst"
            + File.separator;
}
