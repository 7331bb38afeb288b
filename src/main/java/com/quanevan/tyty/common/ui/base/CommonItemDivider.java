/*
 * Spaces RecyclerView items with offsets only and draws nothing. getItemOffsets picks a case from
 * the layout manager and its orientation, then one of four helpers fills outRect from the item's
 * adapter position and the adapter's item count. The outer edges of the list get the padding
 * values. Gaps between items get spacingV vertically and spacingH horizontally, and where two
 * neighbors share a horizontal gap each takes half of spacingH.
 */
package com.quanevan.tyty.common.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CommonItemDivider extends RecyclerView.ItemDecoration {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int spacingH;//水平间距
    private int spacingV;//垂直间距

    public CommonItemDivider(int spacingH, int spacingV) {
        this(spacingH, spacingV, 0, 0, 0, 0);
    }

    public CommonItemDivider(int spacingH, int spacingV, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        this.spacingH = spacingH;
        this.spacingV = spacingV;

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // fall into the linear branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            if (RecyclerView.VERTICAL == gridLayoutManager.getOrientation()) {

                // The grid helper cannot serve one span: (position + 1) % 1 is always 0, so every
                // item would be treated as the right column.
                if (spanCount == 1) {//单列时与线布局一致
                    setVerticalOffsets(outRect, position, totalCount);
                } else {
                    setVerticalGridOffsets(outRect, position, totalCount, spanCount);
                }

            } else if (gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                if (spanCount == 1) {
                    setHorizontalOffsets(outRect, position, totalCount);
                } else {
                    setHorizontalGridOffsets(outRect, position, totalCount, spanCount);

                }

            }

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (RecyclerView.VERTICAL == layoutManager.getOrientation()) {
                setVerticalOffsets(outRect, position, totalCount);

            } else if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                setHorizontalOffsets(outRect, position, totalCount);

            }

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {


        }
    }

    private void setVerticalOffsets(Rect outRect, int position, int totalCount) {

        if (position == 0) {
            // Only the first item gets paddingTop; each later item carries the whole spacingV
            // above it, so vertical gaps are never split.
            outRect.set(paddingLeft, paddingTop, paddingRight, 0);

        } else if (position == totalCount - 1) {
            outRect.set(paddingLeft, spacingV, paddingRight, paddingBottom);

        } else {
            outRect.set(paddingLeft, spacingV, paddingRight, 0);
        }
    }

    /**
     * rows is the ceiling of totalCount / spanCount, and col is the item's row index. For example,
     * with span 3 and 7 items, rows is 3. Position 6 then has col 2 and pos2 1, so it is the left
     * column of the last row and gets paddingLeft, spacingV, spacingH / 2, paddingBottom.
     */
    private void setVerticalGridOffsets(Rect outRect, int position, int totalCount, int spanCount) {

        //垂直计算上下
        int rows = totalCount / spanCount;
        int yu = totalCount % spanCount;
        if (yu != 0) {
            rows += 1;
        }
        int col = position / spanCount;

        // pos2 is 1 for the first column, 0 for the last, and any other value for a middle column;
        // with spanCount 2 the middle branch never runs.
        int pos2 = (position + 1) % spanCount;
        if (pos2 == 1) {//左列
            outRect.set(paddingLeft, col == 0 ? paddingTop : spacingV, spacingH / 2, col == rows - 1 ? paddingBottom : 0);
        } else if (pos2 == 0) {//右列
            outRect.set(spacingH / 2, col == 0 ? paddingTop : spacingV, paddingRight, col == rows - 1 ? paddingBottom : 0);
        } else { //中间列
            outRect.set(spacingH / 2, col == 0 ? paddingTop : spacingV, spacingH / 2, col == rows - 1 ? paddingBottom : 0);
        }

    }

    /**
     * Neighbors each take spacingH / 2 with integer division, so spacingH 5 leaves a gap of 4
     * between items.
     */
    private void setHorizontalOffsets(Rect outRect, int position, int totalCount) {
        if (position == 0) {//首项
            outRect.set(paddingLeft, paddingTop, spacingH / 2, paddingBottom);
        } else if (position == totalCount - 1) {//末项
            outRect.set(spacingH / 2, paddingTop, paddingRight, paddingBottom);
        } else {//中间项
            outRect.set(spacingH / 2, paddingTop, spacingH / 2, paddingBottom);
        }
    }

    /**
     * Mirrors the vertical grid with axes swapped: cols counts columns, row is the item's column
     * index, and pos2 selects top, bottom or middle row. For example, with span 2 and 5 items,
     * cols is 3. Position 3 then has row 1 and pos2 0, so it gets spacingH / 2, spacingV, spacingH
     * / 2, paddingBottom.
     */
    private void setHorizontalGridOffsets(Rect outRect, int position, int totalCount, int spanCount) {

        int cols = totalCount / spanCount;
        int yu = totalCount % spanCount;
        if (yu != 0) {
            cols += 1;
        }
        int row = position / spanCount;

        int pos2 = (position + 1) % spanCount;

        if (pos2 == 1) {//首行
            outRect.set(row == 0 ? paddingLeft : spacingH / 2, paddingTop, row == cols - 1 ? paddingRight : spacingH / 2, 0);

        } else if (pos2 == 0) {//末行

            outRect.set(row == 0 ? paddingLeft : spacingH / 2, spacingV, row == cols - 1 ? paddingRight : spacingH / 2, paddingBottom);
        } else {
            //中间行
            outRect.set(row == 0 ? paddingLeft : spacingH / 2, spacingV, row == cols - 1 ? paddingRight : spacingH / 2, 0);
        }


    }

}
