package com.quanevan.tyty.common.customView.blur;

/**
 * Settings of one blur: output size, tint drawn over the result, down-scale factor applied before
 * blurring, and blur radius in pixels of the down-scaled bitmap.
 */
public class BlurOptions {
    public int width;
    public int height;
    public int color;
    public int scale = 1;
    public int radius = 1;
}
