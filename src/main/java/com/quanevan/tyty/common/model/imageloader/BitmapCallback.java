/*
 * Receives the bitmap the first time a CallbackTarget is shown one.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmap(Bitmap bitmap);
}
