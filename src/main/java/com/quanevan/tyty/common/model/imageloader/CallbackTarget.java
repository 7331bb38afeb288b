/*
 * Adapts a BitmapCallback to ImageTarget: only the first bitmap reaches the callback, which is
 * then dropped, drawables are ignored, and isCancelled is always true, so addTarget never sweeps
 * it out.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CallbackTarget extends AbstractTarget<BitmapCallback> {

    BitmapCallback callback;

    public CallbackTarget(BitmapCallback callback) {
        super( callback );
        this.callback = callback;
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        if ( callback != null ) {
            callback.onBitmap(bitmap);
            callback = null;
        }

    }

    @Override
    public void showDrawable(Drawable drawable) {
    }

    @Override
    public boolean isCancelled() {
        return true;
    }
}
