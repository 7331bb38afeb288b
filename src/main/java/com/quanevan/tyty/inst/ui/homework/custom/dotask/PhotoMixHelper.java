/*
 * Turns a view into an image file and reports it to a callback as a single PhotoMixItem.
 * addPhotoMix captures the view first, then builds the item with zero offsets and full opacity,
 * and calls the callback once, synchronously.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoMixHelper {

    public static class PhotoMixItem {
        public String text;
        public String imagePath;
        public double offsetX;
        public double offsetY;
        public int color;
        public float alpha;

        public PhotoMixItem(String text, String imagePath, double offsetX, double offsetY, int color, float alpha) {
            this.text = text;
            this.imagePath = imagePath;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.color = color;
            this.alpha = alpha;
        }
    }

    public static interface PhotoMixCallback {
        void onPhotoItem(PhotoMixItem photoItem);
    }

    /**
     * Example: a non-empty imagePackageName "pkg" with imageResource 7 yields text "pkg" and color
     * 7. An empty or null name yields text null and the skin color id of ls_color_gray. imagePath
     * is whatever captureToFile returns for the "photoMix_" prefix.
     */
    public static void addPhotoMix(View photoView, String question, String imagePackageName, int imageResource, PhotoMixCallback callback) {

        String imagePath = ViewCapture.captureToFile(photoView, "photoMix_");


        if (!TextUtils.isEmpty(imagePackageName)) {
            callback.onPhotoItem(new PhotoMixItem(imagePackageName, imagePath, 0, 0, imageResource, 1.0f));
        } else {
            callback.onPhotoItem(new PhotoMixItem(null, imagePath, 0, 0, SkinFacade.getSkinColorId(R.color.ls_color_gray), 1.0f));
        }
    }
}
