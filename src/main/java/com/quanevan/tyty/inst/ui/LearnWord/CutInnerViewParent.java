package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppGlobals;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * A linear layout that keeps its normally measured width but sets its own height to the measured
 * heights of children 5 and 7 plus the screen layout's scaleX of 748. The layout must have at
 * least eight children by the time it is measured.
 */
public class CutInnerViewParent extends AutoLinearLayout {

    public CutInnerViewParent(Context context) {
        super(context);
    }

    public CutInnerViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutInnerViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are measured before these heights are read; for example, heights of 100 and
        // 60 with a scaleX result of 748 give a total height of 908.
        int childHeight = this.getChildAt(5).getMeasuredHeight();
        int childHeight2 = this.getChildAt(7).getMeasuredHeight();
        int defaultHeight = 748;
        int height = childHeight + childHeight2 + AppGlobals.runtimeConfig.screenLayout.scaleX(defaultHeight);
        int width = getMeasuredWidth();
        setMeasuredDimension(width,height);
    }
}
