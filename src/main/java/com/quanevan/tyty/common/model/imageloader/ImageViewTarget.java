/*
 * Shows loaded bitmaps and drawables in an ImageView, grayed when coverGray is set. The loader
 * keys it through AbstractTarget's getKey, built from the view's hash, so a new target for the
 * same ImageView cancels the older one and its late result finds no view.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ViewUtils;

public class ImageViewTarget extends AbstractTarget<ImageView> {

    private boolean coverGray;
    private String key;

    public ImageViewTarget(ImageView v, boolean coverGray, String key) {
        super( v );
        this.coverGray = coverGray;
        this.key = key;
    }

    public ImageViewTarget(ImageView v, String key) {
        super( v );
        this.coverGray = false;
        this.key = key;
    }

    public ImageViewTarget(ImageView v) {
        super( v );
        this.coverGray = false;
        this.key = null;
    }


    @Override
    public void showBitmap(Bitmap bitmap) {
        // Null once the target is cancelled or the view is collected, and then nothing is shown.
        ImageView v = getView();
        if ( v != null ) {
            // A RoundImageView gets the gray flag before the bitmap and applies it itself; any
            // other view is reset with restoreImageColor and only then grayed, so the gray, when
            // asked for, is applied last.
            if (v instanceof RoundImageView) {
                ((RoundImageView)v).setCoverGray(coverGray);
                v.setImageBitmap(bitmap);
            }
            else {
                v.setImageBitmap(bitmap);
                ViewUtils.restoreImageColor(v);
                if (coverGray) {
                    ViewUtils.grayOutImage(v);
                }
            }
        }
    }

    @Override
    public void showDrawable(Drawable drawable) {
        ImageView v = getView();
        if ( v != null ) {
            // Exceptions from setting the drawable are printed and swallowed, so they do not reach
            // the loader's caller.
            try {
                v.setImageDrawable(drawable);
                ViewUtils.restoreImageColor( v );
                if ( coverGray ) {
                    ViewUtils.grayOutImage( v );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
