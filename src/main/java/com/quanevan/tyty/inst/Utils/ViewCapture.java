package com.quanevan.tyty.inst.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanevan.tyty.common.app.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Draws a laid-out view into a JPEG in the temp directory (for sharing a screen part as an
 * image). Each returns the file's path, or null when the view has no size or the file can't be
 * written.
 */
public class ViewCapture {

    public static String capture(View view) {
        return captureToFile(view, "capture_");
    }

    public static String captureToFile(View view) {
        return captureToFile(view, "capture_");
    }

    public static String saveToFile(View view) {
        return captureToFile(view, "capture_");
    }

    public static String captureToFile(View view, String prefix) {
        return saveToFile(view, view.getWidth(), view.getHeight(), prefix);
    }

    public static String saveToFile(View view, int width, int height, String prefix) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(AppGlobals.runtimeConfig.tempPath, prefix + UUID.randomUUID().toString() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
