/*
 * Makes every ViewPager page scroll take a fixed time: both startScroll overloads drop the
 * caller's duration and use the field, 300 ms by default. applyTo installs this scroller by
 * writing the ViewPager's private mScroller field through reflection. If that lookup or write
 * throws, the exception is printed and the pager keeps its own scroller.
 */
package com.quanevan.tyty.inst.ui.ngbook.view;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {

    private int duration = 300; // 默认滚动时间 (ms)

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // 忽略 ViewPager 传来的 duration，用我们固定的
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 应用到ViewPager
     */
    public void applyTo(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
