package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.tyty.common.customView.HackyViewPager;

/**
 * The dubbing caption pager: tc's HackyViewPager, whose swiping its host turns off with
 * setCanScroll(false).
 */
public class NoScrollViewPager extends HackyViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
