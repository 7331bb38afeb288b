/*
 * Converts lengths along one axis by the ratio target/source, falling back to a ratio of 1 when
 * either size is not positive.
 */
package com.aliyun.vodplayerview.utils;

public class UnitScaler {
    private double mScale;

    public UnitScaler(int src, int tgt) {
        if (src <= 0 || tgt <= 0) {
            mScale = 1.0;
        } else {
            mScale = (double) tgt / (double) src;
        }
    }

    public int scale(int value) {
        // Adding 0.5 before truncating rounds non-negative values to nearest; scaling 720 to 1080
        // turns 101 into 151.5 + 0.5, which gives 152.
        return (int) (mScale * (double)value + 0.5);
    }
}
