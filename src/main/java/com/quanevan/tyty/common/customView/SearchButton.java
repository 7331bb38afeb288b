/*
 * Button that switches between a normal search state and a searched state by swapping its skinned
 * text and background; searched records which state it is in.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.ImageUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SearchButton extends ColorFiltButton {

    public SearchButton(Context context) {
        super(context);
    }

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean searched = false;

    /**
     * Uses the default string resource for the unsearched text.
     */
    public void setCancellSearch(){
        setCancelSearch(R.string.button_s_suo);
    }

    public void setCancelSearch(int oriTextId ){

        SkinFacade.setTextViewTextOrBackground(this,oriTextId);
        searched = false;

        Drawable drawable = getBackground();
        // The background must be non-null; clearing its color filter removes any tint, and focus
        // is dropped afterwards.
        drawable.clearColorFilter();

        clearFocus();
    }
    public void setIsSearched(){
        setIsSearched(R.string.button_q_xiao);
    }
    public void setIsSearched(int oriTextId){
        // The background is reset before the skinned text is set, so the searched state shows the
        // normal button look.
        ImageUtils.setNormalButtonBackground(this);
        SkinFacade.setTextViewTextOrBackground(this,oriTextId);

        searched = true;
    }

}
