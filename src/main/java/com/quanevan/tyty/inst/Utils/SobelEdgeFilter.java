/*
 * Builds an edge mask of a picture. The image is scaled and made grayscale through BitmapUtils,
 * and a 3x3 gradient magnitude is computed at every pixel. Pixels whose gradient is at most 6% of
 * the largest keep none of their value and take the given color, while the rest keep their gray
 * value.
 */
package com.quanevan.tyty.inst.Utils;

import android.graphics.Bitmap;

public class SobelEdgeFilter {
    public static Bitmap applyEdgeMask(Bitmap src, int replaceColor) {
        Bitmap gray = BitmapUtils.toGrayscale(BitmapUtils.scaleBitmap(src, 640, 480));
        int W = gray.getWidth();
        int H = gray.getHeight();
        int[] pixelsGray = new int[W * H];
        double[] pixelsEdge = new double[W * H];
        int[] pixelsFilter = new int[W * H];
        gray.getPixels(pixelsGray, 0, gray.getWidth(), 0, 0, gray.getWidth(), gray.getHeight());
        // Double.MIN_VALUE is the smallest positive double, so the threshold stays positive and a
        // pixel with zero gradient is always replaced.
        double maxGradient = Double.MIN_VALUE;
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                double gX = gradientX(x, y, gray);
                double gY = gradientY(x, y, gray);
                // The arrays are row-major with stride W, the same layout getPixels fills above.
                pixelsEdge[y*W + x] = Math.sqrt(gX*gX + gY*gY);
                if (maxGradient < pixelsEdge[y*W + x]) {
                    maxGradient = pixelsEdge[y*W + x];
                }
            }
        }
        // pixels below 6% of the strongest gradient are replaced
        double thereshold = 0.06 * maxGradient;
        // Example: with a largest gradient of 1000 the threshold is 60, so a pixel with gradient
        // 50 gets replaceColor and one with 70 keeps its gray value.
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                if (pixelsEdge[y*W + x] > thereshold) {
                    pixelsFilter[y * W + x] = pixelsGray[y * W + x];
                } else {
                    pixelsFilter[y * W + x] = replaceColor;
                }
            }
        }
        return Bitmap.createBitmap(pixelsFilter, gray.getWidth(), gray.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Right column minus left column, with the middle row weighted by sqrt(2); a uniform
     * neighbourhood gives 0.
     */
    public static double gradientX(int x, int y, Bitmap gray) {
        double result;
        result = -1.0 * getPixelOrZero(x - 1, y - 1, gray)
                + 1.0 * getPixelOrZero(x + 1, y - 1, gray);
        result = result + (-1 * Math.sqrt(2)) * getPixelOrZero(x - 1, y    , gray)
                 + ( 1 * Math.sqrt(2)) * getPixelOrZero(x + 1, y    , gray);
        result = result + (-1.0) * getPixelOrZero(x - 1, y + 1, gray)
                + (1.0) * getPixelOrZero(x + 1, y + 1, gray);
        return result;
    }

    /**
     * Top row minus bottom row, with the centre column weighted by sqrt(2).
     */
    public static double gradientY(int x, int y, Bitmap gray) {
        double result;
        result = 1.0 * getPixelOrZero(x - 1, y - 1, gray)
                +Math.sqrt(2) * getPixelOrZero(x    , y - 1, gray)
                + 1.0 * getPixelOrZero(x + 1, y - 1, gray);
        result = result + -1.0 * getPixelOrZero(x - 1, y + 1, gray)
                -Math.sqrt(2) * getPixelOrZero(x    , y + 1, gray)
                -1.0 * getPixelOrZero(x + 1, y + 1, gray);
        return result;
    }

    /**
     * Positions outside the bitmap count as 0, so border pixels are compared against zero; inside,
     * getPixel's packed color int is returned as a double.
     */
    public static double getPixelOrZero(int x, int y, Bitmap gray) {
        if (x >= 0 && x < gray.getWidth() && y >= 0 && y < gray.getHeight()) {
            return gray.getPixel(x, y);
        } else {
            return 0.0;
        }
    }
}
