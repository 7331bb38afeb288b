package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookshelfView extends GridView {
    public boolean haveScrollbar = false;

    public BookshelfView(Context context) {
        super(context);
    }

    public BookshelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            getChildAt(0).getTop();
        }
        getWidth();

        // Row height of the shelf (4 books per row); not used for drawing.
        int rowheight = getHeight();
        int count = getCount();
        // Rows are rounded up: 9 books give 3 rows. The rownum > 0 check avoids dividing by zero
        // on an empty grid.
        int rownum = count / 4;
        if (count % 4 != 0)
            rownum++;
        if (rownum > 0)
            rowheight = rowheight / rownum;
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // Don't respect the measure mode or size.
            // We just need to set a colossal binary size so that all of the items get drawn out.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a layout.
     */
    public void setHaveScrollbar(boolean have) {
        haveScrollbar = have;
    }
}
