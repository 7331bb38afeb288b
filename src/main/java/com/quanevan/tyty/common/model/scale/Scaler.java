/*
 * Multiplies values by dst/src and rounds the result. The ratio falls back to 1 when either size
 * is zero or negative.
 */
package com.quanevan.tyty.common.model.scale;

public class Scaler {

    private double ratio;

    public Scaler(int src, int dst) {
        if (src > 0 && dst > 0)
            ratio = dst / (double) src;
        else
            ratio = 1;
    }

    /**
     * Rounds half up for non-negative input. For example, src 100, dst 150 and x 3 give 4.5 + 0.5,
     * which becomes 5.
     */
    public int scale(int x) {
        return (int)(ratio * x + 0.5);
    }
}
