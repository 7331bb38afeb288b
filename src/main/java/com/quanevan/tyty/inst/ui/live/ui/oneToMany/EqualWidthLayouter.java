/*
 * Lays out the children of a wrapped ViewGroup in one row of equal-width cells at the container's
 * full height. onMeasure stores the spec sizes in a reused array. Unless the width is UNSPECIFIED,
 * arrangeChildren then measures each child exactly and records its rectangle by index. onLayout
 * applies those rectangles and stops at the first missing one.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 等宽布局管理器
 */
public class EqualWidthLayouter {
    private int columnCount;
    private ViewGroup container;
    private int spacing = AutoUtils.getPercentHeightSize(2);

    private SparseArray<Rect> childRects = new SparseArray<>();
    private int[] measuredSize = new int[2];

    public EqualWidthLayouter(ViewGroup container, int columnCount) {
        this.container = container;
        this.columnCount = columnCount;
    }

    protected int[] onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return measuredSize;
        }

        measuredSize[0] = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredSize[1] = View.MeasureSpec.getSize(heightMeasureSpec);

        arrangeChildren();

        return measuredSize;
    }


    private void arrangeChildren() {
        int childCount = container.getChildCount();
        int height = container.getMeasuredHeight();
        int childWidth;
        int childLeft;

        // Up to columnCount children keep the width of a full row and are centred. Example: width
        // 1000, 4 columns, spacing 4 give (1000 - 12) / 4 = 247 each; two children span 498, so
        // the first starts at 251.
        if (childCount <= columnCount) {
            // 扣除横向间隔后，剩余空间由子视图平均分配
            childWidth = (container.getMeasuredWidth() - (columnCount - 1) * spacing)
                    / columnCount;
            // 计算容器水平方向剩余空间, 使子视图水平居中
            childLeft = (container.getMeasuredWidth() - (childCount * childWidth + (childCount - 1) * spacing)) / 2;
        } else {
            // 扣除横向间隔后，剩余空间由子视图平均分配
            childWidth = (container.getMeasuredWidth() - spacing * childCount) / childCount;
            // More children than columns shrink to fit from the left edge. n gaps are subtracted
            // here, so 5 children at width 1000 and spacing 4 are 196 wide and the row ends at
            // 996.
            childLeft = 0;
        }

        for (int i = 0; i < childCount; ++i) {
            View lsVideoView = container.getChildAt(i);
            lsVideoView.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            childRects.put(i, new Rect(childLeft, 0, childLeft + childWidth, height));
            childLeft += childWidth + spacing;
        }
    }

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
