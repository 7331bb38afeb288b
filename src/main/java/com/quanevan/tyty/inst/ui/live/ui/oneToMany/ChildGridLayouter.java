/*
 * Computes a cell rectangle for each child of a wrapped ViewGroup, so the owning view can hand its
 * measuring and layout to this class. onMeasure copies the spec sizes into a reused two-element
 * array and, unless the width is unspecified, calls arrangeChildren. arrangeChildren chooses a
 * pattern by child count, measures each child with exact specs and stores its rectangle in
 * childRects under the child's index. onLayout only replays those stored rectangles, so it relies
 * on an earlier measure pass over the current children.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 多行网格布局管理器,
 * 针对1,2,3个孩子的布局比较特殊
 */
public class ChildGridLayouter {
    private ViewGroup container;
    /**
     * Gaps go only between neighbouring cells; none of the arrangements leaves a margin at the
     * container's outer edges.
     */
    private int horizontalSpacing = AutoUtils.getPercentHeightSize(4);
    private int verticalSpacing = AutoUtils.getPercentHeightSize(4);

    /**
     * Keyed by child index; entries are overwritten on each arrangement but never removed.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();
    private int[] measuredSize = new int[2];

    public ChildGridLayouter(ViewGroup container) {
        this.container = container;
    }

    /**
     * An UNSPECIFIED width returns the previous sizes (zeros before the first exact pass) without
     * arranging; the cell math reads container.getMeasuredWidth/Height, not the sizes stored here.
     */
    protected int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return measuredSize;
        }

        measuredSize[0] = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredSize[1] = View.MeasureSpec.getSize(heightMeasureSpec);

        arrangeChildren();

        return measuredSize;
    }

    // 一半宽度
    private int getHalfWidth() {
        return (container.getMeasuredWidth() - horizontalSpacing) / 2;
    }

    // 一半高度
    private int getHalfHeight() {
        return (container.getMeasuredHeight() - verticalSpacing) / 2;
    }

    private void arrangeChildren() {
        int childCount = container.getChildCount();

        // Zero children fall through to the two-row branch with zero columns and store nothing.
        // One child at width 1000 with spacing 8 is (1000 - 8) / 2 = 496 wide, and left = (1000 -
        // 496) / 2 = 252.
        if (childCount == 1) {
            // 第一个孩子位于父容器正中间, 大小为父容器一半
            int width = getHalfWidth();
            int height = getHalfHeight();

            int left = (container.getMeasuredWidth() - width) / 2;
            int top = (container.getMeasuredHeight() - height) / 2;

            measureChild(0, width, height);

            childRects.put(0, new Rect(left, top, left + width, top + height));
        } else if(childCount == 2) {
            int width = getHalfWidth();
            int height = getHalfHeight();

            int top = (container.getMeasuredHeight() - height) / 2;

            // The second child's rectangle runs from one gap past the first cell to the
            // container's right edge.
            childRects.put(0, new Rect(0, top, width, top + height));
            childRects.put(1, new Rect(horizontalSpacing + width, top,
                    container.getMeasuredWidth(), top + height));

            measureChild(0, width, height);
            measureChild(1, width, height);
        } else if (childCount == 3) {
            // 如果有3个孩子, 第一个位于顶部正中间, 后两个分别位于底部左右两侧
            int width = getHalfWidth();
            int height = getHalfHeight();

            int left = (container.getMeasuredWidth() - width) / 2;

            // The bottom pair starts one vertical gap below the top cell, and its rectangles reach
            // the container's bottom and side edges.
            childRects.put(0, new Rect(left, 0, left + width, height));
            childRects.put(1, new Rect(0, height + verticalSpacing,
                    width, container.getMeasuredHeight()));
            childRects.put(2, new Rect(horizontalSpacing + width, height + verticalSpacing,
                    container.getMeasuredWidth(), container.getMeasuredHeight()));

            measureChild(0, width, height);
            measureChild(1, width, height);
            measureChild(2, width, height);
        }
        else if (container.getChildCount() < 9) {
            // 如果孩子数量大于3个但小于9个，孩子平均分配在2行上
            // 即上下各一半的孩子
            int rowChildCount = container.getChildCount() / 2;

            // The top row gets the smaller half: 5 children give rowChildCount 2, so indices 0–1
            // fill row 0 and 2–4 fill row 1.
            layoutGrid(2, 0, 0, rowChildCount);
            layoutGrid(2, 1, rowChildCount,
                    container.getChildCount() - rowChildCount);
        }
        else {
            // 孩子数量不少于9个时分3行: 前面若干行每行3个孩子，其余每行4个孩子
            int line1Count = container.getChildCount() == 12 ? 0 : (3 - container.getChildCount() % 3);
            // Traced: 9 children give three rows of 3; 10 give two rows of 3 and one of 4; 11 give
            // one of 3 and two of 4; 12 is special-cased to three rows of 4.
            int fisrtColumnCount = container.getChildCount() == 12 ? 3 : container.getChildCount() % 3;

            int index;
            for(index = 0; index < line1Count; ++index) {
                layoutGrid(3, index, index * 3, 3);
            }

            for(int i = 0; i < fisrtColumnCount; ++i) {
                // The first loop leaves index equal to line1Count, so the rows of 4 continue below
                // the rows of 3 and start after the line1Count * 3 children already placed.
                layoutGrid(3, index + i, line1Count * 3 + i * 4, 4);
            }
        }
    }

    /**
     * Width 1000, 4 columns and spacing 8 give cells of (1000 - 24) / 4 = 244, and column 2 starts
     * at 2 * 244 + 2 * 8 = 504; rows are spaced the same way.
     */
    private void layoutGrid(int rows, int row, int childIndex, int columns) {
        for(int column = 0; column < columns; ++column) {
            Rect rect = new Rect();
            int width = (container.getMeasuredWidth() - (columns - 1) * horizontalSpacing)
                    / columns;
            int height = (container.getMeasuredHeight() - (rows - 1) * verticalSpacing)
                    / rows;
            rect.left = column * width + column * horizontalSpacing;
            rect.top = row * height + row * verticalSpacing;
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;

            int childIndex2 = childIndex + column;
            measureChild(childIndex2, width, height);

            childRects.put(childIndex2, rect);
        }
    }

    private void measureChild(int childIndex, int width, int height) {
        View childView = container.getChildAt(childIndex);

        childView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    /**
     * The l, t, r, b arguments are unused; the loop stops at the first index that has no stored
     * rectangle.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for(int i = 0; i < container.getChildCount(); ++i) {
            View childView = container.getChildAt(i);
            Rect rect = childRects.get(i);

            if (rect == null) {
                break;
            }

            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
