/*
 * Maps coordinates from a source size onto a target size, scaling x by the width ratio and y by
 * the height ratio.
 */
package com.aliyun.vodplayerview.utils;

public class UIScaler {
    private UnitScaler mX;
    private UnitScaler mY;

    public UIScaler(LSSize src, LSSize tgt) {
        mX = new UnitScaler(src.width, tgt.width);
        mY = new UnitScaler(src.height, tgt.height);
    }

    public int scaleX(int value) {
        return mX.scale(value);
    }

    public int scaleY(int value) {
        return mY.scale(value);
    }
}
