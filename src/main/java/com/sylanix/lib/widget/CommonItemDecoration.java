/*
 * Draws solid dividers between RecyclerView children in a linear list and reserves room for them.
 * getItemOffsets adds dividerSize below each item for VERTICAL orientation or to its right
 * otherwise. onDraw paints a rectangle of that size in the same gap, beneath the items, across the
 * list's padded extent. The paint is set up once in the constructor and reused on every draw.
 */
package com.sylanix.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用分割线。
 */

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;

    private Context context;
    private int dividerSize;//分割线尺寸
    /**
     * An ARGB color value passed to Paint, not a resource id.
     */
    private int color;//分割线颜色
    private boolean includeLast;//是否包含最后一个itemView
    /**
     * Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
     */
    private int orientation;

    /**
     * @param context       上下文
     * @param dividerSize   分割线尺寸，如果是水平方向的为宽度，如果是垂直方向的则为高度
     * @param color         颜色
     * @param includeLast   是否包含最后一个itemView
     * @param orientation   分割线方向
     */
    public CommonItemDecoration(Context context, int dividerSize, int color, boolean includeLast, int orientation) {
        this.context = context;
        this.dividerSize = dividerSize;
        this.color = color;
        this.includeLast = includeLast;
        this.orientation = orientation;
        this.paint = new Paint();
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c,parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * 绘制垂直分割线
     * @param c canvas
     * @param parent recyclerView
     */
    private void drawVertical(Canvas c,RecyclerView parent){
        c.save();
        final float left;
        final float right;
        // With clipToPadding the divider spans only the padded width and drawing is clipped to the
        // padded area, so dividers scrolled into the padding are hidden; otherwise it spans the
        // full width. save and restore keep this clip from affecting later drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int childSize = parent.getChildCount();
        if (includeLast) {
            for (int i = 0; i < childSize; i++) {
                View view = parent.getChildAt(i);
                // The rectangle sits directly below the child: a child bottom of 100 with
                // dividerSize 2 fills 100 to 102, the gap getItemOffsets reserved.
                float top = view.getBottom();
                float bottom = top+ dividerSize;
                c.drawRect(left, view.getBottom(), right, bottom, paint);
            }
        } else {
            // Loops over attached children only, so the skipped child is the last visible one,
            // which is the adapter's last item only when the list is scrolled to its end.
            for (int i = 0; i < childSize - 1; i++) {
                View view = parent.getChildAt(i);
                float top = view.getBottom();
                float bottom = top + dividerSize;
                c.drawRect(left, view.getBottom(), right, bottom, paint);
            }
        }
        c.restore();
    }

    /**
     * 绘制水平分割线
     * @param c canvas
     * @param parent recyclerView
     */
    private void drawHorizontal(Canvas c,RecyclerView parent){
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        int childSize = parent.getChildCount();
        if (includeLast) {
            for (int i = 0 ; i < childSize; i++) {
                View child = parent.getChildAt(i);
                // Mirrors the vertical case along x, filling from the child's right edge to right
                // plus dividerSize over the padded height.
                float right = child.getRight() + dividerSize;
                child.getLeft();
                c.drawRect(child.getRight(), top, right, bottom, paint);
            }
        } else {
            for (int i = 0; i < childSize -1 ; i++) {
                View child = parent.getChildAt(i);
                float right = child.getRight() + dividerSize;
                child.getLeft();
                c.drawRect(child.getRight(), top, right, bottom, paint);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //填充的是偏移的距离
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The offset is added to every item regardless of includeLast, so with includeLast
            // false the last item still gets an unpainted gap of dividerSize.
            outRect.set(0,0,0, dividerSize);
        } else {
            //水平方向的分割线的高度直接设置为0
            outRect.set(0,0, dividerSize,0);
        }
    }
}
