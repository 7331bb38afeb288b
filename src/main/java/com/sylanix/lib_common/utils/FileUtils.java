package com.sylanix.lib_common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

/**
 * Where the library keeps its files: downloaded book archives, unpacked books (one folder per
 * book id) and logs.
 */
public class FileUtils {

    public static File getDownloadDir(Context context) {
        return dir(new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "abc_download"));
    }

    /** The downloaded archive of that name. */
    public static File getZipFile(Context context, String fileName) {
        return new File(getDownloadDir(context), fileName);
    }

    /** The folder a book is unpacked into and read from. */
    public static String getUnzipDir(Context context, String bookId) {
        return new File(dir(new File(context.getFilesDir(), "abc_books")), bookId).getAbsolutePath();
    }

    public static String getBookDir(Context context, String bookId) {
        return getUnzipDir(context, bookId);
    }

    public static boolean isUnzipped(Context context, String bookId) {
        String[] files = new File(getUnzipDir(context, bookId)).list();
        return files != null && files.length > 0;
    }

    /** Deletes the downloaded archive once it has been unpacked (or failed to). */
    public static void removeUnzipDir(Context context, String fileName) {
        getZipFile(context, fileName).delete();
    }

    public static String getLogDir(Context context) {
        return dir(new File(context.getFilesDir(), "abc_log")).getAbsolutePath();
    }

    /** The last segment of the address's path, without its query. */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return StreamUtils.readString(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private static File dir(File dir) {
        dir.mkdirs();
        return dir;
    }
}
