/*
 * Relative layout that measures normally, then lowers its own height to its second child's height
 * whenever the first child measures taller, so the first child is cut at that height.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoRelativeLayout;

public class CutParentLayout extends AutoRelativeLayout {
    public CutParentLayout(Context context) {
        super(context);
    }

    public CutParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs at least two children; with fewer, getChildAt returns null and measuring throws.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //自己先测量，和为测量提案比较，设置最终的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //控制高度
        if(getChildAt(0).getMeasuredHeight() > getChildAt(1).getMeasuredHeight()) {
            //根据子元素指定自己的高度
            setMeasuredDimension(getMeasuredWidth(),getChildAt(1).getMeasuredHeight());
        }

    }
}
