/*
 * Receives a loaded image; getKey is the loader's map key, and a newer target with the same key
 * cancels this one.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quanevan.tyty.common.model.cache.bitmap.Cancellable;

public interface ImageTarget extends Cancellable {

    void showBitmap(Bitmap bitmap);
    void showDrawable(Drawable drawable);
    String getKey();
}
