/*
 * Scales x and y independently. x uses the ratio of destination to source rows and y uses the
 * ratio of columns, both rounded by Scaler.
 */
package com.quanevan.tyty.common.model.scale;

import com.quanevan.tyty.common.model.IndexPair;

public class DualScaler {

    private Scaler xScaler;
    private Scaler yScaler;

    public DualScaler(IndexPair src, IndexPair dst) {
        xScaler = new Scaler(src.row, dst.row);
        yScaler = new Scaler(src.column, dst.column);
    }

    public int scaleX(int x) {
        return xScaler.scale(x);
    }

    public int scaleY(int y) {
        return yScaler.scale(y);
    }
}
