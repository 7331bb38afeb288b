/*
 * GridView that by default reports the full height of all its rows instead of scrolling, unless
 * setHaveScrollbar(true) switches back to normal measuring.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookshelfView extends GridView {
    /**
     * When false, onMeasure lets the grid grow to fit every row; when true, the parent's height
     * spec is passed through unchanged.
     */
    public boolean haveScrollbar = false;


    public BookshelfView(Context context) {
        super(context);
    }

    public BookshelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHaveScrollbar(boolean b) {
        this.haveScrollbar = b;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        int y = 0;
        if (getChildCount() > 0) {
            y = getChildAt(0).getTop();
        }
        int width = getWidth();
        int height = getHeight();
        int count = getCount();
        int backgroundcount = count / 4;
        int backgroundheight = 0;

        if (count % 4 != 0) {
            backgroundcount++;
        }
        // an empty grid has no rows
        if (backgroundcount > 0) {
            backgroundheight = height / backgroundcount;
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
            // bits hold the mode; with AT_MOST the grid measures as tall as all its rows.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
