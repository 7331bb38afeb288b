/*
 * Every item of the list gets the same offsets, which are set through setPadding.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same padding (in pixels) around every item of a list.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * The values are in pixels and are read each time the list asks for item offsets.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items are separated by the sum of one item's bottom and the next item's
        // top.
        outRect.set(left, top, right, bottom);
    }
}
