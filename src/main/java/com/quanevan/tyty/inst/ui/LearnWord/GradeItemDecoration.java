/*
 * Sets the gaps around items in a vertical RecyclerView grid. Columns share the horizontal spacing
 * evenly, and every row except the last gets bottomSpacing below it. getItemOffsets reads the span
 * count, the item's adapter position and the total count, then hands them to setItemOffsets. For
 * any other orientation all offsets stay zero.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GradeItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int bottomSpacing;

    public GradeItemDecoration(int spacing, int bottomSpacing) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs the RecyclerView to use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        setItemOffsets(layoutManager.getOrientation(), spanCount, outRect, pos, count);
    }

    private void setItemOffsets(int mOrientation, int spanCount, Rect outRect, int pos, int count) {
        // For spacing 30 with 3 spans, totalSpacing is 60 and itemSpacing is 20. Column 0 gets
        // left 0 and right 20, column 1 gets 10 and 10, column 2 gets 20 and 0. Each gap between
        // columns adds up to 30, and the outer edges get none.
        float totalSpacing = spacing * (spanCount - 1);
        float itemSpacing = totalSpacing / spanCount;

        int spanIndex = pos % spanCount;
        // Rows are counted from 1 so they can be compared with the number of rows.
        int row = pos / spanCount + 1;

        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        // In a vertical grid, split the column spacing evenly between left and right edges
        if (mOrientation == OrientationHelper.VERTICAL) {
            bottom = bottomSpacing;
            left = spanIndex * itemSpacing / (spanCount - 1);
            right = itemSpacing - left;
            // Rounds up to get the number of rows: 7 items in 3 spans gives (7+2)/3 = 3. Position
            // 6 is in row 3, so its bottom gap is dropped.
            if ((count + spanCount - 1) / spanCount == row) {
                bottom = 0;
            }
        }
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }
}
