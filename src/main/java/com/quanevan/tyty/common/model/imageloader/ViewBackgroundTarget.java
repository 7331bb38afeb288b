/*
 * Shows loaded images as a view's background, wrapping a bitmap in a BitmapDrawable first; when
 * the view has been cancelled or collected nothing is set.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundTarget extends AbstractTarget<View> {


    public ViewBackgroundTarget(View v) {
        super( v );
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        View v = getView();
        if ( v != null ) {
            v.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void showDrawable(Drawable drawable) {
        View v = getView();
        if ( v != null ) {
            v.setBackgroundDrawable(drawable);
        }
    }
}
