/*
 * Wraps one ImageView; each getImageHolder call clears the previously issued WeakImageHolder, if
 * any, and then issues a new one for the same view.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.widget.ImageView;

public class ImageHolder {
    private ImageView imageView;
    private WeakImageHolder imageHolder;

    public ImageHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public WeakImageHolder getImageHolder() {
        if (imageHolder != null) {
            imageHolder.clear();
        }
        imageHolder = new WeakImageHolder(imageView);
        return imageHolder;
    }
}
