/*
 * Shared storage read/write permission pair and the request code used when the settings screen is
 * started.
 */
package com.quanevan.common.Utils.permission;

import android.Manifest;

public class PermissionConstants
{

    public static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static int requestCode = 0x5555;
}
