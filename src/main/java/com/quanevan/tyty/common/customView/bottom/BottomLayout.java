/*
 * Shows or hides its child buttons by position and hands them out by index.
 */
package com.quanevan.tyty.common.customView.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bottom bar of BottomButtons: only the first visibleCount buttons are shown.
 */
public class BottomLayout extends LinearLayout {

    public BottomLayout(Context context) {
        super(context);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children at index count and beyond go GONE and take no space, so count 0 hides them all.
     */
    public void setVisibleCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Casts the child, so a child at index that is not a BottomButton throws ClassCastException.
     */
    public BottomButton getButton(int index) {
        return (BottomButton) getChildAt(index);
    }
}
