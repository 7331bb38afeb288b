/*
 * Builds a Uri for a local file: on API 24 (N) and later a content Uri from the androidx
 * FileProvider registered under the app's package name plus ".fileprovider", and before that a
 * plain file Uri. The Intent overload also adds the read-grant flag on the newer path so the app
 * receiving the intent can open the content Uri.
 */
package com.quanevan.common.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    public static Uri getFileUri(File file, Intent intent, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果是Android 7.0以上，就调用FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the provider declared for this package, or FileProvider
            // throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUri(File file, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果是Android 7.0以上，就调用FileProvider
            return FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", file);

        } else {
            return Uri.fromFile(file);
        }
    }
}
