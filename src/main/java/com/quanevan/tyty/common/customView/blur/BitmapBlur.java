package com.quanevan.tyty.common.customView.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Box blur on a down-scaled copy: shrinking by options.scale first keeps the work small, then the
 * result is stretched back to options.width x options.height with options.color drawn over it.
 */
public class BitmapBlur {

    /**
     * Returns a new bitmap; the input is left untouched (the caller recycles it).
     */
    public static Bitmap blurScaled(Context context, Bitmap source, BlurOptions options) {
        int scale = Math.max(1, options.scale);
        int width = Math.max(1, options.width / scale);
        int height = Math.max(1, options.height / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.max(1, options.radius);
        boxBlur(pixels, width, height, radius, true);
        boxBlur(pixels, width, height, radius, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);

        Bitmap result = Bitmap.createScaledBitmap(small, Math.max(1, options.width), Math.max(1, options.height), true);
        if (result != small) {
            small.recycle();
        }
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        new Canvas(result).drawColor(options.color);
        return result;
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, per channel.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
