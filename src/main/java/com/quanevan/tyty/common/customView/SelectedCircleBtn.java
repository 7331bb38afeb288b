/*
 * An image button that swaps its image through the skin library and tracks a searched flag
 * alongside it.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectedCircleBtn extends ColorFiltImageView {
    public SelectedCircleBtn(Context context) {
        super(context);
    }

    public SelectedCircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCancelSearch(int normalDrawable) {
        SkinFacade.setImageViewSrc(this, normalDrawable);
        this.searched = false;
    }

    public void setIsSearched(int selectdDrawable) {
        SkinFacade.setImageViewSrc(this, selectdDrawable);
        this.searched = true;
    }

    public boolean searched;
    /**
     * This only records the flag and does not pass it to the superclass, so the view's selected
     * state and its image stay unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        searched = selected;
    }
}
