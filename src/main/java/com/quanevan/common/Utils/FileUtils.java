package com.quanevan.common.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for paths on local storage.
 */
public class FileUtils {

    public static File getFile(String path) {
        return new File(path);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** True only for a path that names an existing regular file. */
    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** A path without a URL scheme, or a file:// URL, is local. */
    public static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("/") || path.startsWith("file:");
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Size of a file, or the total size of the files under a directory. */
    public static long calculateSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(File file) {
        return calculateSize(file);
    }

    /** Deletes a file, or everything inside a directory (the directory itself stays). */
    public static void clearDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, true);
                }
            }
        } else {
            file.delete();
        }
    }

    public static void deleteDirectory(String path) {
        deleteRecursive(new File(path), true);
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursive(file, true);
    }

    public static boolean deleteRecursive(String path) {
        return deleteRecursive(new File(path), true);
    }

    /** Deletes a file or a directory tree; deleteSelf false keeps the top directory. */
    public static boolean deleteRecursive(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, true);
                }
            }
        }
        return !deleteSelf || file.delete();
    }

    /** Deletes a file; recursive empties a directory, which stays (the app's data folders are made once, at start). */
    public static boolean deleteFile(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (recursive) {
            return deleteRecursive(file, !file.isDirectory());
        }
        return file.delete();
    }

    /** Deletes every entry of dir except the one given. */
    public static void deleteExcept(File dir, File except) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (except != null && child.getAbsolutePath().equals(except.getAbsolutePath())) {
                continue;
            }
            deleteRecursive(child, true);
        }
    }

    public static void deleteExcept(String dir, File except) {
        deleteExcept(new File(dir), except);
    }

    /** Adds the absolute path of every file under dir. */
    public static void collectFilePaths(Collection<String> paths, File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFilePaths(paths, child);
            } else {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    /** Adds the path of every image file (jpg, jpeg, png) under dir. */
    public static void collectPhoneImages(Collection<String> paths, File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectPhoneImages(paths, child);
            } else {
                String name = child.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
    }

    /** Deletes each path of files that keep does not hold. */
    public static void deleteFilesNotIn(Collection<String> files, Collection<String> keep) {
        for (String path : files) {
            if (!keep.contains(path)) {
                new File(path).delete();
            }
        }
    }

    /** File name to path, for files under dir whose name ends with suffix. */
    public static Map<String, String> findFilesWithSuffix(String dir, String suffix) {
        Map<String, String> map = new HashMap<>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() && child.getName().endsWith(suffix)) {
                    map.put(child.getName(), child.getAbsolutePath());
                }
            }
        }
        return map;
    }

    /** The extension with its dot (".mp3"), or "" when the name has none; a URL's query is ignored. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The last path segment of a path or URL, without its query. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    /** The path without its extension. */
    public static String getBaseName(String path) {
        String ext = getFileExtension(path);
        int end = path == null || path.indexOf('?') < 0 ? (path == null ? 0 : path.length()) : path.indexOf('?');
        return ext.isEmpty() ? path : path.substring(0, end - ext.length()) + path.substring(end);
    }

    public static boolean copyFile(String from, String to) throws IOException {
        return copyFile(new File(from), new File(to));
    }

    /** Copies from to to (making to's folder); false when from is no file. A failed read or write throws. */
    public static boolean copyFile(File from, File to) throws IOException {
        if (from == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        }
    }

    public static boolean moveFile(String from, String to) {
        return moveFile(from, to, true);
    }

    /** Renames (or copies and then deletes) from to to; isMove false leaves the source in place. */
    public static boolean moveFile(String from, String to, boolean isMove) {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (isMove && source.renameTo(target)) {
            return true;
        }
        boolean copied;
        try {
            copied = copyFile(source, target);
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        if (copied && isMove) {
            source.delete();
        }
        return copied;
    }

    public static boolean writeBytesToFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            if (data != null) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeStringToFile(String dir, String fileName, String text) {
        ensureDir(dir);
        return writeBytesToFile(dir + File.separator + fileName, text == null ? new byte[0] : text.getBytes());
    }

    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes the bitmap as PNG to path; returns the path, or null on failure. */
    public static String saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A file path for a file:// or content:// Uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Extracts a zip archive into dir; false on any error. */
    public static boolean unzip(String zipPath, String dir) {
        File root = new File(dir);
        root.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
