package com.sylanix.library.mvp.bookreadfollow.customview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer that first resets what earlier frames changed, then lets the subclass turn
 * the page; pages fully off screen are hidden unless paging shows them.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    /** Whether the pages move as they are paged (else they are held in place). */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
