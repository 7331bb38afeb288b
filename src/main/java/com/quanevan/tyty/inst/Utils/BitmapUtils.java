/*
 * Bitmap helpers: one draws a grey copy through a zero-saturation colour filter, and the other
 * shrinks a bitmap to fit inside a bounding box, preserving its aspect ratio.
 */
package com.quanevan.tyty.inst.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapUtils {

    public static Bitmap toGrayscale(Bitmap sourceBitmap) {
        int width, height;
        height = sourceBitmap.getHeight();
        width = sourceBitmap.getWidth();
        // RGB_565 uses 16 bits per pixel and has no alpha channel.
        Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(grayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 collapses each pixel's colour to its luminance.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return grayscale;
    }

    public static Bitmap scaleBitmap(Bitmap importedBitmap, int wantedWidth, int wantedHeight) {

        int srcWidth = importedBitmap.getWidth();
        int srcHeight = importedBitmap.getHeight();

        // A bitmap that already fits is returned as the same instance, not a copy, and smaller
        // images are never enlarged.
        if (srcHeight <= wantedHeight && srcWidth <= wantedWidth) {
            return importedBitmap;
        }

        float scaleFirst = 0f;
        float scaleSecond = 0f;
        scaleFirst = (float) wantedWidth / srcWidth;
        scaleSecond = (float) wantedHeight / srcHeight;
        // The smaller ratio makes both sides fit. Example: 800x600 into 400x400 gives 0.5 and
        // about 0.667, so the scale is 0.5 and the result is 400x300.
        float scale = scaleFirst < scaleSecond ? scaleFirst : scaleSecond;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);// 长和宽放大缩小的比例
        // The final true enables filtering for smoother scaled pixels.
        Bitmap newBitmap = Bitmap.createBitmap(importedBitmap, 0, 0, importedBitmap.getWidth(),
                importedBitmap.getHeight(), matrix, true);

        return newBitmap;

    }

}
