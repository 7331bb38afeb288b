/*
 * Arranges FrameLayout children in one of four modes selected by layoutMode. In the two grid
 * modes, onMeasure gives each child an exact size and stores its cell as a Rect in childRects.
 * onLayout then places the children from those Rects, so it depends on a measure pass that saw the
 * same children. The flex and linear modes pass both measure and layout to helper objects, which
 * configureLayout or switchLayoutMode creates on demand. The speak grid gives child 0 a block of
 * speakWidthSpan by speakHeightSpan cells and packs the other children into the remaining cells in
 * row order. Children added before the first measure are queued on the message loop.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import com.alvanex.core.Logger2;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 1 v more 白板上方展示个人信息view
 *
 */
public class Live1VMoreTopView extends AutoLinearLayout {


    /**
     * Created only when FlexLayout is chosen through configureLayout or switchLayoutMode; it stays
     * null otherwise, and onMeasure and onLayout skip it while it is null.
     */
    private ChildGridLayouter flexLayoutHelper;
    /**
     * Built with the linearCount in force at creation. configureLayout rebuilds it on every
     * LinearLayout call, but switchLayoutMode keeps an existing instance.
     */
    private EqualWidthLayouter linearLayoutHelper;

    // 每个Item的位置
    private List<Rect> childRects = new ArrayList<>();

    /**
     * The speak grid is the default, so the view can measure and lay out without any configure
     * call.
     */
    LiveCarouselHelper.eLayoutMode layoutMode = LiveCarouselHelper.eLayoutMode.GridSpeakLayout;

    /**
     * Only the GridLayout branch reads this, to derive its row count.
     */
    private int maxItemCount = 6 * 2;
    /**
     * Column count handed to EqualWidthLayouter; configureLayout overwrites it only with a
     * positive value.
     */
    private int linearCount = 7;
    /**
     * Compared with the child count by the count methods at the end; it stays 0 until
     * setShowMinItemCount is called.
     */
    private int minShowItemCount = 0;   // 最小显示个数

    // 正常模式均分区域的参数
    private int gridColumns = 2;
    /**
     * Read only by the speak grid, which divides the height into exactly this many rows.
     */
    private int gridRows = 5;

    // 学说话模式参数
    private int speakWidthSpan = 2;     // 说话人占有的宽度，默认为2，如果为1，则和普通人一样,宽度也是和gridWidth一样
    private int speakHeightSpan = 2;    // 说话人占有的高度，默认为2，如果为1，则和普通人一样,高度也是和gridHeight一样

    public Live1VMoreTopView(Context context) {
        this(context, null);
    }

    public Live1VMoreTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The LayoutTransition animates children as they are added or removed.
     */
    public Live1VMoreTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);
    }

    /**
     * Passes 0 as the linear count, which configureLayout treats as keeping the current
     * linearCount.
     */
    public void setLayoutMode(LiveCarouselHelper.eLayoutMode layoutMode, int maxItemCount) {
        configureLayout(layoutMode, maxItemCount, 0);
    }

    /**
     * 均分区域的参数
     *
     * @param c
     * @param row
     */
    public void setGirdLayoutParam(int c, int row) {
        // No requestLayout here; the new columns and rows take effect at the next measure pass.
        gridColumns = c;
        gridRows = row;
    }

    /**
     * Stores the mode and item limit and builds a fresh helper for the flex or linear mode; unlike
     * switchLayoutMode, it does not request a layout pass.
     */
    public void configureLayout(LiveCarouselHelper.eLayoutMode layoutMode, int maxItemCount, int linearCount) {
        this.layoutMode = layoutMode;
        this.maxItemCount = maxItemCount;

        if (linearCount > 0) {
            this.linearCount = linearCount;
        }

        if (layoutMode == LiveCarouselHelper.eLayoutMode.FlexLayout) {
            flexLayoutHelper = new ChildGridLayouter(this);
        }

        if (layoutMode == LiveCarouselHelper.eLayoutMode.LinearLayout) {
            linearLayoutHelper = new EqualWidthLayouter(this, this.linearCount);
        }
    }

    public void switchLayoutMode(LiveCarouselHelper.eLayoutMode layoutMode) {
        this.layoutMode = layoutMode;

        // An existing helper instance is reused here; requestLayout then runs the new mode's
        // measure and layout.
        if (layoutMode == LiveCarouselHelper.eLayoutMode.FlexLayout && flexLayoutHelper == null) {
            flexLayoutHelper = new ChildGridLayouter(this);
        }

        if (layoutMode == LiveCarouselHelper.eLayoutMode.LinearLayout && linearLayoutHelper == null) {
            linearLayoutHelper = new EqualWidthLayouter(this, this.linearCount);
        }

        requestLayout();
    }

    public LiveCarouselHelper.eLayoutMode getLayouMode() {
        return layoutMode;
    }

    @Override
    public void addView(final View view, final int index, final ViewGroup.LayoutParams params) {
        if (!(view instanceof FrameLayout)) {
            throw new IllegalStateException("只允许添加FrameLayout");
        }

        // Before the first measure the height is 0, so the add is posted once to the message queue
        // to run after the pending measure. The index is applied only at that later time.
        if (getMeasuredHeight() == 0) {
            // removeView is not deferred, so a posted add still runs even if the view was removed
            // in between.
            post(new Runnable() {
                @Override
                public void run() {
                    Live1VMoreTopView.super.addView(view, index, params);
                }
            });
        } else {
            super.addView(view, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helpers return width and height as a two-element array, which becomes this view's
        // measured size.
        switch (layoutMode) {
            case GridLayout:
                measureGrid(widthMeasureSpec, heightMeasureSpec);
                break;
            case GridSpeakLayout:
                measureGridSpeak(widthMeasureSpec, heightMeasureSpec);
                break;
            case FlexLayout:
                if (flexLayoutHelper != null) {
                    int[] dimensions = flexLayoutHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(dimensions[0], dimensions[1]);
                }
                break;
            case LinearLayout:
                if (linearLayoutHelper != null) {
                    int[] dimensions = linearLayoutHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(dimensions[0], dimensions[1]);
                }
                break;
        }

    }

    /**
     * Fills the children row by row across gridColumns columns, with rows = ceil(maxItemCount /
     * gridColumns). Because rows comes from maxItemCount and not the child count, cell height
     * stays the same as children join: 12 items in 2 columns give 6 rows, and 5 items give 3.
     */
    private void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int rows = (int) Math.ceil((float) maxItemCount / gridColumns);

        // Drops the Rects of removed children so childRects never holds more entries than there
        // are children; the loop appends any that are missing.
        while (childRects.size() > getChildCount()) {
            childRects.remove(childRects.size() - 1);
        }

        // 处理每个子元素的宽度和Margin
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets fresh LayoutParams sized to one cell; the margins set below are
            // subtracted again when measuring and when building the Rect.
            LayoutParams childLayoutParams = new LayoutParams(widthSize / gridColumns, heightSize / rows);

            // One percent-height unit from AutoUtils, applied on all four sides.
            int margin = AutoUtils.getPercentHeightSize(1);
            childLayoutParams.setMargins(margin, margin, margin, margin);
            child.setLayoutParams(childLayoutParams);

            if (childRects.size() < i + 1) {
                childRects.add(new Rect());
            }

            Rect rect = childRects.get(i);

            // x holds the row and y the column: with 2 columns, child 3 sits in row 1, column 1.
            int x = i / gridColumns;
            int y = i % gridColumns;

            int maxHorizontalPadding = getPaddingLeft() + childLayoutParams.leftMargin
                    + getPaddingRight() + childLayoutParams.rightMargin;

            int maxVerticalPadding = getPaddingTop() + childLayoutParams.topMargin
                    + getPaddingBottom() + childLayoutParams.bottomMargin;

            measureChild(child, widthMeasureSpec, maxHorizontalPadding, 1.f / (float) gridColumns, heightMeasureSpec, maxVerticalPadding, 1.f / (float) rows);

            float percentWidth = (float) widthSize;
            float percentHeight = (float) heightSize;

            // The Rect is the child's cell minus padding and margin. With widthSize 1000, 2
            // columns, no padding and margin 3, child 1 gets left 500+3=503 and right 1000-3=997,
            // so it is 494 wide, the same width measureChild gives it.
            rect.set((int) (y / (float) gridColumns * percentWidth) + getPaddingLeft() + childLayoutParams.leftMargin,
                    (int) (x / (float) rows * percentHeight) + getPaddingTop() + childLayoutParams.topMargin,
                    (int) (percentWidth * ((y + 1) / (float) gridColumns)) - getPaddingRight() - childLayoutParams.rightMargin,
                    (int) (percentHeight * ((x + 1) / (float) rows)) - getPaddingBottom() - childLayoutParams.bottomMargin);
        }

        // The spec sizes are taken as they are and the spec mode is ignored, so the view fills the
        // space it is offered.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 学说话模式
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    private void measureGridSpeak(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Rows are fixed at gridRows here, whereas the GridLayout branch derives them from
        // maxItemCount.
        int rows = gridRows;

        while (childRects.size() > getChildCount()) {
            childRects.remove(childRects.size() - 1);
        }

        // 处理每个子元素的宽度和Margin
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams childLayoutParams = null;
            if (i == 0) {
                // 第一个为固定的，是占有其他人的2倍位置，要做个区分
                childLayoutParams = new LayoutParams(speakWidthSpan * widthSize / gridColumns, speakHeightSpan * heightSize / rows);
            } else {
                childLayoutParams = new LayoutParams(widthSize / gridColumns, heightSize / rows);
            }

            int margin = AutoUtils.getPercentHeightSize(1);
            childLayoutParams.setMargins(margin, margin, margin, margin);
            child.setLayoutParams(childLayoutParams);

            if (childRects.size() <= i) {
                childRects.add(new Rect());
            }

            Rect rect = childRects.get(i);

            // 说话的人占用多个格子，所以序号要特殊计算
            int index = i > 0 ? nonSpeakerCell(i) : i;

            // With gridColumns 3 and a 2 by 2 speaker, child 1 gets cell 2 (row 0, column 2) and
            // child 2 gets cell 5 (row 1, column 2).
            int x = index / gridColumns;
            int y = index % gridColumns;

            int maxHorizontalPadding = getPaddingLeft() + childLayoutParams.leftMargin
                    + getPaddingRight() + childLayoutParams.rightMargin;

            int maxVerticalPadding = getPaddingTop() + childLayoutParams.topMargin
                    + getPaddingBottom() + childLayoutParams.bottomMargin;

            if (index == 0) {
                // Child 0 is measured over speakWidthSpan by speakHeightSpan cells, and its Rect
                // extends that many columns and rows from its cell; with 2 columns and a span of
                // 2, it covers the full width.
                measureChild(child, widthMeasureSpec, maxHorizontalPadding, speakWidthSpan / (float) gridColumns, heightMeasureSpec, maxVerticalPadding, speakHeightSpan / (float) rows);

                float percentWidth = (float) widthSize;
                float percentHeight = (float) heightSize;

                rect.set((int) (y / (float) gridColumns * percentWidth) + getPaddingLeft() + childLayoutParams.leftMargin,
                        (int) (x / (float) rows * percentHeight) + getPaddingTop() + childLayoutParams.topMargin,
                        (int) (percentWidth * ((y + speakWidthSpan) / (float) gridColumns)) - getPaddingRight() - childLayoutParams.rightMargin,
                        (int) (percentHeight * ((x + speakHeightSpan) / (float) rows)) - getPaddingBottom() - childLayoutParams.bottomMargin);

            } else {
                measureChild(child, widthMeasureSpec, maxHorizontalPadding, 1.f / (float) gridColumns, heightMeasureSpec, maxVerticalPadding, 1.f / (float) rows);

                float percentWidth = (float) widthSize;
                float percentHeight = (float) heightSize;

                rect.set((int) (y / (float) gridColumns * percentWidth) + getPaddingLeft() + childLayoutParams.leftMargin,
                        (int) (x / (float) rows * percentHeight) + getPaddingTop() + childLayoutParams.topMargin,
                        (int) (percentWidth * ((y + 1) / (float) gridColumns)) - getPaddingRight() - childLayoutParams.rightMargin,
                        (int) (percentHeight * ((x + 1) / (float) rows)) - getPaddingBottom() - childLayoutParams.bottomMargin);
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returns the n-th cell, counting from 1 in row-major order, that lies outside the speaker
     * block in the top-left corner. With 2 columns and a 2 by 2 block, cells 0 to 3 are skipped
     * and n=1 gives cell 4. n must be at least 1 for the loop to return. Cells are not bounded by
     * gridRows.
     */
    private int nonSpeakerCell(int n) {
        int k = 0;
        for (int cell = 0; ; cell++) {
            if (cell / gridColumns < speakHeightSpan && cell % gridColumns < speakWidthSpan) {
                continue;
            }
            if (++k == n) {
                return cell;
            }
        }
    }

    /**
     * Overload of ViewGroup.measureChild. The size is the spec size times the percent, minus all
     * padding and margin, clamped at 0, and it is passed as EXACTLY: 1000 × 0.5 − 6 = 494.
     */
    protected void measureChild(View child, int parentWidthSpec, int maxHorizontalPadding,
                                float widthPercent, int parentHeightSpec, int maxVerticalPadding,
                                float heightPercent) {

        int parentWidth = MeasureSpec.getSize(parentWidthSpec);
        int parentHeight = MeasureSpec.getSize(parentHeightSpec);

        int childWidth = Math.max(0, (int) (parentWidth * widthPercent) - maxHorizontalPadding);

        int childHeight = Math.max(0, (int) (parentHeight * heightPercent) - maxVerticalPadding);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);

        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Both grid modes place children from the Rects their measure pass stored.
        switch (layoutMode) {
            case GridLayout:
            case GridSpeakLayout:
                layoutChildrenFromRects();
                break;
            case FlexLayout:
                if (flexLayoutHelper != null) {
                    flexLayoutHelper.onLayout(changed, l, t, r, b);
                }
                break;
            case LinearLayout:
                if (linearLayoutHelper != null) {
                    linearLayoutHelper.onLayout(changed, l, t, r, b);
                }
                break;
        }
    }

    /**
     * A child with no stored Rect is not laid out; each Rect that is applied is logged.
     */
    private void layoutChildrenFromRects() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i < childRects.size()) {
                Rect rect = childRects.get(i);
                child.layout(rect.left, rect.top, rect.right, rect.bottom);

                Logger2.debug("LayoutDoubleColumnList: left:%d top:%d right:%d bottom:%d", rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }


    // *************** 与数量相关的接口 ***************** //

    public boolean hasShownMinItems() {
        // True only while the child count does not exceed minShowItemCount; with the default of 0,
        // that means no children at all.
        return minShowItemCount >= getChildCount();
    }

    /**
     * How many more children are needed to reach minShowItemCount, for example 6 − 4 = 2; the
     * result turns negative once the child count passes it.
     */
    public int getPrestrainItemCount() {
        return minShowItemCount - getChildCount();
    }

    public void setShowMinItemCount(int minShowItemCount) {
        this.minShowItemCount = minShowItemCount;
    }

}
