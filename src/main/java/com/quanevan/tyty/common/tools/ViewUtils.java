/*
 * Tints, clears and swaps the drawables of views and image views, and widens a view's touch area.
 * The image helpers act on the ImageView's image drawable and fall back to its background when
 * there is none, while the view helpers act only on the background. Color filters use MULTIPLY, so
 * gray darkens the drawable rather than replacing its colors.
 */
package com.quanevan.tyty.common.tools;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static void grayOutImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            drawable = imageView.getBackground();

        if (drawable != null)
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    public static void restoreImageColor(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            drawable = imageView.getBackground();

        if (drawable != null)
            drawable.clearColorFilter();
    }

    public static void grayOutView(View view) {
        applyColorFilter(view, Color.GRAY);
    }

    public static void applyColorFilter(View view, int color) {
        Drawable drawable = view.getBackground();

        if (drawable != null)
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public static void clearColorFilter(View view) {
        Drawable drawable = view.getBackground();

        if (drawable != null)
            drawable.clearColorFilter();
    }

    /**
     * Posted to the parent so the hit rect is read after layout has had a chance to run; each side
     * then grows by paddingDpi pixels. A parent holds one TouchDelegate, so a later call for
     * another child replaces this one.
     */
    public static void expandTouchArea(final View view, final int paddingDpi) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= paddingDpi;
                rect.bottom += paddingDpi;
                rect.left -= paddingDpi;
                rect.right += paddingDpi;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Replaces whichever slot is in use; with neither an image nor a background set, nothing
     * changes.
     */
    public static void setImageOrBackground(ImageView imageView, Drawable drawable) {
        if (imageView.getDrawable() == null) {
            if (imageView.getBackground() != null) {
                imageView.setBackground(drawable);
            }
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    public static Drawable getImageOrBackground(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            drawable = imageView.getBackground();
        }

        return drawable;
    }
}
