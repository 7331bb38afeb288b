package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppGlobals;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * A relative layout that keeps its normally measured width but sets its own height to the measured
 * height of child 2 plus the screen layout's scaleX of 168. The layout must have at least three
 * children by the time it is measured.
 */
public class CutViewParent extends AutoRelativeLayout {

    public CutViewParent(Context context) {
        super(context);
    }

    public CutViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This child height is read after super.onMeasure has measured the children; for example,
        // a child of 120 with a scaleX result of 168 gives a height of 288.
        int childHeight2 = this.getChildAt(2).getMeasuredHeight();
        int defaultHeight = 168;
        int height = childHeight2 + AppGlobals.runtimeConfig.screenLayout.scaleX(defaultHeight);
        int width = getMeasuredWidth();

        setMeasuredDimension(width,height);
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
