/*
 * Pads the first caption row above and the last row below by topSpacing, so the end rows can be
 * scrolled to the middle of the list; every other row gets no offset.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 为首尾字幕添加上下间距，保证选中的在屏幕中央
 */
public class CaptionDivider extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int itemCount;

    public CaptionDivider(int topSpacing, int itemCount) {
        this.topSpacing = topSpacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only this first branch applies when itemCount is 1, since the single row is both first
        // and last.
        if (itemPosition == 0) {
            outRect.top = topSpacing;
            outRect.bottom = 0;
        } else if (itemPosition == itemCount - 1) {
            outRect.top = 0;
            outRect.bottom = topSpacing;
        } else {
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
