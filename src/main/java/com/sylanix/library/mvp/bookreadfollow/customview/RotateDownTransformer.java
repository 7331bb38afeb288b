/*
 * Page transformer that rotates each page about the midpoint of its bottom edge by position × 15 ×
 * 1.25 degrees. Position 0.4 gives 7.5°, and any angle smaller than 1° in magnitude is truncated
 * to 0.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {
    private static final float TAG_PAGE_MAX_ROTATE = 15f;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();

        page.setPivotX(0.5f * width);
        page.setPivotY(height);
        page.setRotation(clampRotation(TAG_PAGE_MAX_ROTATE * -position * -1.25f));
    }

    private static float clampRotation(float roatation) {
        if (Math.abs(roatation) < 1) {
            return (int) roatation;
        }
        return roatation;
    }
}
