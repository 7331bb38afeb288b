/*
 * Holds a mutable width and height pair; two instances are equal only when both width and height
 * match.
 */
package com.aliyun.vodplayerview.utils;

public class LSSize {
    public int width;
    public int height;

    public LSSize() {}

    public LSSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LSSize
                && ((LSSize) object).height == height
                && ((LSSize) object).width == width;
    }
}
