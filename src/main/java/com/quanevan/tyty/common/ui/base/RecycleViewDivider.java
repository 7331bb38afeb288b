/*
 * Item decoration for a list laid out by a LinearLayoutManager, with two spacing modes. When
 * margins is set, getItemOffsets applies it as insets per item along the list's direction.
 * Otherwise every item gets dividerHeight pixels below it. onDraw paints a strip dividerHeight
 * thick after each attached child, using the drawable, the paint, or both. It picks the axis from
 * the orientation field rather than from the layout manager.
 */
package com.quanevan.tyty.common.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] LIST_DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Plain holder of four insets in pixels; its fields are package-private, so only this package
     * can set them.
     */
    public static class Margins {
        int left;
        int top;
        int right;
        int bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }


    private int orientation;

    private Paint dividerPaint;
    private Drawable dividerDrawable;
    /**
     * Thickness in pixels, used both for the offset in the no-margins mode and for the painted
     * strips.
     */
    private int dividerHeight;

    private Margins margins;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (margins != null) {
            applyOffsets(outRect, view, parent);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
            // set overwrites whatever super wrote, giving a bottom-only gap to every item, the
            // last one included, whatever the list's orientation.
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    private void applyOffsets(Rect outRect, View view, RecyclerView parent) {

        // The cast accepts LinearLayoutManager and its subclasses, such as GridLayoutManager; any
        // other manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {

            // Only the last item gets the bottom margin, so top separates the items and bottom
            // pads the end: with top 8, bottom 16 and 3 items, each item gets 8 above it and the
            // third also gets 16 below.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = margins.getBottom();
            }
            outRect.top = margins.getTop();
            outRect.left = margins.getLeft();
            outRect.right = margins.getRight();

        } else {
            // In a horizontal list the last item instead gets the right margin, while top, left
            // and bottom apply to every item.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = margins.getRight();
            }
            outRect.top = margins.getTop();
            outRect.left = margins.getLeft();
            outRect.bottom = margins.getBottom();
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // This field, not the layout manager's orientation that applyOffsets reads, decides which
        // kind of strip is drawn.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    /**
     * Draws a strip across the parent's padded width under each attached child, starting at the
     * edge of the child's bottom margin.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + lp.bottomMargin;
            final int bottom = top + dividerHeight;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            // When both a drawable and a paint are set, the paint rectangle is drawn over the
            // drawable.
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Draws a strip the height of the parent's padded area just right of each attached child,
     * starting at the edge of its right margin.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + lp.rightMargin;
            final int right = left + dividerHeight;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


}
