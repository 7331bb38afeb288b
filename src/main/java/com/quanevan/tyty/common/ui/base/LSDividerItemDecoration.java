/*
 * Draws solid-color dividers between RecyclerView items. The constructor fixes the orientation,
 * scales the size through the screen layout and prepares a fill Paint, and configure sets the item
 * count, the edge flags and optional half-size edges. getItemOffsets and onDraw then reserve and
 * paint matching strips. Inner gaps use dividerSize, while the strips before the first item and
 * after the last use edgeSize, and each edge can be suppressed.
 */
package com.quanevan.tyty.common.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppGlobals;

public class LSDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerColor; //分割线颜色
    private int dividerSize;  //分割线大小
    private int edgeSize;

    private int orientaion;   //方向

    private boolean firstItemNoDivider;
    private boolean lastItemNoDivider;
    private int itemCount;

    private Paint dividerPaint;


    /**
     * @param orientaion   方向
     * @param sizeResId  分割线大小
     * @param dividerColor 分割线颜色
     */
    public LSDividerItemDecoration(int orientaion, int sizeResId, int dividerColor) {
        if (orientaion == RecyclerView.HORIZONTAL || orientaion == RecyclerView.VERTICAL) {
            this.orientaion = orientaion;
        } else {
            throw new IllegalArgumentException("orientaion设置错误");
        }
        // Horizontal lists scale with scaleX and vertical ones with scaleY, since the divider's
        // thickness runs along the list axis.
        this.dividerSize = orientaion == RecyclerView.HORIZONTAL ? AppGlobals.runtimeConfig.screenLayout.scaleX(sizeResId) : AppGlobals.runtimeConfig.screenLayout.scaleY(sizeResId);
        // Edges keep the full divider size unless configure asks for half.
        this.edgeSize = dividerSize;
        this.dividerColor = dividerColor;
        dividerPaint = new Paint();
        dividerPaint.setColor(this.dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The last item is found by comparing positions with this stored count, not the adapter's, so
     * without this call itemCount stays 0 and no item counts as last. firstDivide true removes the
     * edge before the first item, and lastDivide true removes the one after the last.
     * useHalfSizeToEdge halves the edge with integer division, so dividerSize 7 gives edgeSize 3.
     */
    public LSDividerItemDecoration configure(int itemCount, boolean firstDivide, boolean lastDivide, boolean useHalfSizeToEdge) {
        this.itemCount = itemCount;
        this.firstItemNoDivider = firstDivide;
        this.lastItemNoDivider = lastDivide;
        if (useHalfSizeToEdge) {
            this.edgeSize = dividerSize / 2;
        }
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Vertical example with itemCount 3, dividerSize 10, half-size edges and both edges kept:
        // position 0 gets top 5 and bottom 10, position 1 gets bottom 10, and position 2 gets
        // bottom 5.
        if (orientaion == RecyclerView.VERTICAL) {
            // Every item starts with the full dividerSize below it; only the last item's bottom is
            // then replaced by edgeSize or 0.
            outRect.bottom = dividerSize;
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                if (firstItemNoDivider) {
                    outRect.top = 0;
                } else {
                    outRect.top = this.edgeSize;
                }
            } else if (position == this.itemCount - 1) {
                if (lastItemNoDivider) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = this.edgeSize;
                }
            }
        } else {
            // Mirrors the vertical branch, with right holding the inner gap and left the first
            // item's edge.
            outRect.right = dividerSize;
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                if (firstItemNoDivider) {
                    outRect.left = 0;
                } else {
                    outRect.left = this.edgeSize;
                }
            } else if (position == this.itemCount - 1) {
                if (lastItemNoDivider) {
                    outRect.right = 0;
                } else {
                    outRect.right = this.edgeSize;
                }
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Color value 0 is fully transparent, so painting is skipped, while getItemOffsets still
        // reserves the gaps.
        if (dividerColor == 0) {
            return;
        }
        // Each strip is painted in the space getItemOffsets reserved for the same position,
        // spanning the parent's width inside its padding for vertical lists and the child's height
        // for horizontal ones.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);
            if (orientaion == RecyclerView.VERTICAL) {

                if (position == 0) {
                    if (firstItemNoDivider) {
                        //不画边分割线
                    } else {
                        // The leading strip sits directly above the first item, edgeSize tall,
                        // matching its top offset.
                        Rect dividerRect = new Rect(parent.getPaddingLeft(), childView.getTop() - this.edgeSize, parent.getWidth() - parent.getPaddingRight(), childView.getTop());
                        c.drawRect(dividerRect, dividerPaint);
                    }
                    //绘制列表内分割线
                    Rect dividerRect1 = new Rect(parent.getPaddingLeft(), childView.getBottom(), parent.getWidth() - parent.getPaddingRight(), childView.getBottom() + dividerSize);
                    c.drawRect(dividerRect1, dividerPaint);
                } else if (position == this.itemCount - 1) {
                    if (lastItemNoDivider) {
                        //不画边分割线
                    } else {
                        // The last item gets an edgeSize strip in place of a dividerSize one,
                        // matching its bottom offset.
                        Rect dividerRect2 = new Rect(parent.getPaddingLeft(), childView.getBottom(), parent.getWidth() - parent.getPaddingRight(), childView.getBottom() + this.edgeSize);
                        c.drawRect(dividerRect2, dividerPaint);
                    }
                } else {
                    Rect dividerRect = new Rect(parent.getPaddingLeft(), childView.getBottom(), parent.getWidth() - parent.getPaddingRight(), childView.getBottom() + dividerSize);
                    c.drawRect(dividerRect, dividerPaint);
                }
            } else {
                if (position == 0) {
                    if (firstItemNoDivider) {
                        //不画边分割线
                    } else {
                        Rect dividerRect = new Rect(childView.getLeft() - this.edgeSize, childView.getTop(), childView.getLeft(), childView.getBottom());
                        c.drawRect(dividerRect, dividerPaint);
                    }

                    Rect dividerRect3 = new Rect(childView.getRight(), childView.getTop(), childView.getRight() + this.dividerSize, childView.getBottom());
                    c.drawRect(dividerRect3, dividerPaint);
                } else if (position == this.itemCount - 1) {
                    if (lastItemNoDivider) {
                        //不画边分割线
                    } else {
                        Rect dividerRect2 = new Rect(childView.getRight(), childView.getTop(), childView.getRight() + this.edgeSize, childView.getBottom());
                        c.drawRect(dividerRect2, dividerPaint);
                    }
                } else {
                    Rect dividerRect = new Rect(childView.getRight(), childView.getTop(), childView.getRight() + this.dividerSize, childView.getBottom());
                    c.drawRect(dividerRect, dividerPaint);
                }

            }
        }
    }

}
