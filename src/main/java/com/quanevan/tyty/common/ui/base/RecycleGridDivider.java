/*
 * Lays out and paints separators for a RecyclerView that uses a GridLayoutManager. getItemOffsets
 * reserves the space: first-row items get no top gap and later rows get dividerSize above them.
 * Between columns, each neighbour gives half the size, and the outer edges get none. onDraw then
 * fills those gaps with rectangles drawn by one fill Paint in the divider colour. The default
 * colour is transparent, so the space is reserved but nothing visible is drawn unless a colour is
 * given.
 */
package com.quanevan.tyty.common.ui.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels; column gaps use halves from integer division, so an odd size loses a
     * pixel (5 gives 2 on each side, 4 in total).
     */
    private int dividerSize;
    private int dividerColor;
    private Paint paint;

    public RecycleGridDivider() {
        // With the default of 1, halfSize is 0, so columns touch and only rows are separated by a
        // 1 pixel gap.
        this(1);
    }

    public RecycleGridDivider(int divider_size) {
        this(divider_size, Color.TRANSPARENT);
    }

    public RecycleGridDivider(int divider_size, int divider_color) {
        this.dividerSize = divider_size;
        this.dividerColor = divider_color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        // Rectangles are drawn filled, so their size comes from the coordinates passed to
        // drawRect.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dividerSize);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();
        int spanCount = gridLayoutManager.getSpanCount();
        // For example, dividerSize 10 gives halfSize 5.
        int halfSize = dividerSize / 2;
        // A child being removed can report NO_POSITION (-1); -1 is below spanCount, and with
        // spanCount above 1, -1 % spanCount is -1, so it falls into the middle-column case of the
        // first row.
        int itemPosition = parent.getChildAdapterPosition(view);
        // Row and column come from the position and spanCount, which matches the layout when every
        // item takes one span; positions below spanCount form the first row and get no top offset.
        if (itemPosition < spanCount) {
            // With spanCount 3 and dividerSize 10, position 0 gets (0,0,5,0), 1 gets (5,0,5,0), 2
            // gets (5,0,0,0) and 4 gets (5,10,5,0); with spanCount 1 every position lands in this
            // left-edge branch.
            if (itemPosition % spanCount == 0) {
                //最左侧
                outRect.set(0, 0, halfSize, 0);
            } else if (itemPosition % spanCount == spanCount - 1) {
                //最右侧
                outRect.set(halfSize, 0, 0, 0);
            } else {
                outRect.set(halfSize, 0, halfSize, 0);
            }
        } else {
            if (itemPosition % spanCount == 0) {
                //最左侧
                outRect.set(0, dividerSize, halfSize, 0);
            } else if (itemPosition % spanCount == spanCount - 1) {
                //最右侧
                outRect.set(halfSize, dividerSize, 0, 0);
            } else {
                outRect.set(halfSize, dividerSize, halfSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }


    /**
     * The row is judged from the adapter position, the column from i, the index among currently
     * attached children. Drawn in onDraw, so the dividers sit beneath the children.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = gridLayoutManager.getSpanCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The row test uses the adapter position, while the column tests use the
            // attached-child index i; the two agree only when the first attached child sits in
            // column 0.
            if (parent.getChildAdapterPosition(child) < spanCount) {
                if (i % spanCount == 0) {
                    //最左侧
                    final int dividerTop = child.getTop() + lp.topMargin;
                    final int dividerBottom = child.getBottom() + lp.bottomMargin;
                    final int dividerRight = child.getRight() + lp.rightMargin;
                    // First row, left column: a strip dividerSize wide directly to the right of
                    // the child, as tall as the child plus its margins.
                    c.drawRect(dividerRight, dividerTop, dividerRight + dividerSize, dividerBottom, paint);

                } else if (i % spanCount == spanCount - 1) {
                    //最右侧
                    final int dividerTop = child.getTop() + lp.topMargin;
                    final int dividerBottom = child.getBottom() + lp.bottomMargin;
                    // First row, right column: a strip half the size wide, ending at the child's
                    // left margin edge.
                    int lf = child.getLeft() - lp.leftMargin - dividerSize / 2;
                    int tp = child.getLeft() - lp.leftMargin;
                    Log.d("zx", "" + lf + " " + dividerTop + " " + tp + " " + dividerBottom);
                    c.drawRect(lf, dividerTop, tp, dividerBottom, paint);
                } else {
                    final int dividerTop = child.getTop() + lp.topMargin;
                    final int dividerBottom = child.getBottom() + lp.bottomMargin;
                    // First row, middle column: a half-size strip against the child's left edge.
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop, child.getLeft() - lp.leftMargin, dividerBottom, paint);


                    final int dividerTop2 = child.getTop() + lp.topMargin;
                    final int dividerBottom2 = child.getBottom() + lp.bottomMargin;
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop2, child.getLeft() - lp.leftMargin, dividerBottom2, paint);
                }
            } else {
                if (i % spanCount == 0) {
                    //最左侧
                    final int dividerTop = child.getTop() - lp.topMargin - dividerSize;
                    final int dividerBottom = child.getTop() - lp.topMargin;
                    // Later rows, left column: a horizontal strip dividerSize tall above the
                    // child, running from its left to half a gap past its right.
                    c.drawRect(child.getLeft() + lp.leftMargin, dividerTop, child.getRight() + lp.rightMargin + dividerSize / 2, dividerBottom, paint);//上


                    final int dividerTop2 = child.getTop() + lp.topMargin;
                    final int dividerBottom2 = child.getBottom() + lp.bottomMargin;
                    final int dividerRight2 = child.getRight() + lp.rightMargin;
                    // A vertical half-size strip to the right of the child fills this column's
                    // share of the column gap.
                    c.drawRect(dividerRight2, dividerTop2, dividerRight2 + dividerSize / 2, dividerBottom2, paint);

                } else if (i % spanCount == spanCount - 1) {
                    //最右侧
                    final int dividerTop = child.getTop() - lp.topMargin - dividerSize;
                    final int dividerBottom = child.getTop() - lp.topMargin;
                    // Later rows, right column: the top strip starts half a gap left of the child
                    // and stops at its right edge, and the next strip fills the left half-gap.
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop, child.getRight() + lp.rightMargin, dividerBottom, paint);

                    final int dividerTop2 = child.getTop() + lp.topMargin;
                    final int dividerBottom2 = child.getBottom() + lp.bottomMargin;
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop2, child.getLeft() - lp.leftMargin, dividerBottom2, paint);

                } else {
                    final int dividerTop = child.getTop() - lp.topMargin - dividerSize;
                    final int dividerBottom = child.getTop() - lp.topMargin;
                    // Later rows, middle column: the top strip reaches half a gap past both sides;
                    // with left 100, right 200, top 300, dividerSize 10 and no margins it covers
                    // (95,290,205,300).
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop, child.getRight() + lp.rightMargin + dividerSize / 2, dividerBottom, paint);

                    final int dividerTop2 = child.getTop() + lp.topMargin;
                    final int dividerBottom2 = child.getBottom() + lp.bottomMargin;
                    // The side strips then fill the half-gaps to the left (95 to 100) and right
                    // (200 to 205) of the child, down to its bottom.
                    c.drawRect(child.getLeft() - lp.leftMargin - dividerSize / 2, dividerTop2, child.getLeft() - lp.leftMargin, dividerBottom2, paint);

                    final int dividerTop2_ = child.getTop() + lp.topMargin;
                    final int dividerBottom2_ = child.getBottom() + lp.bottomMargin;
                    final int dividerRight2 = child.getRight() + lp.rightMargin;
                    c.drawRect(dividerRight2, dividerTop2_, dividerRight2 + dividerSize / 2, dividerBottom2_, paint);
                }


            }
        }
    }
}
