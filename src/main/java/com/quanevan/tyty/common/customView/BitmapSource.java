/*
 * Abstract, position-indexed source of bitmaps that also says, per position, whether the item can
 * be selected.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.Bitmap;

public abstract class BitmapSource {
    abstract public int getCount();

    abstract public Bitmap getBitmap(int position);
    abstract public Boolean isSelectable(int position);
}
