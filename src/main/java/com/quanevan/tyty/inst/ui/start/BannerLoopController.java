/*
 * Makes a ViewPager banner loop endlessly: with more than one item the data is doubled, and when
 * scrolling settles on either end the pager jumps without animation to the same image in the other
 * copy. A Timer advances one page every four seconds through the main handler; touches pause and
 * resume it, and release() stops it and drops the pager.
 */
package com.quanevan.tyty.inst.ui.start;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.PagerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerLoopController<T> {
    private ViewPager viewPager;
    private Timer loopTimer;
    private PagerHelper<T> pagerAdapter;
    private int currentPosition = 0;

    public BannerLoopController(final ViewPager viewPager, List<T> data) {
        this.viewPager = viewPager;

        // 多于一张时数据翻倍, 以便首尾衔接循环滚动
        final List<T> items = new ArrayList<>();
        // Example: data [a,b,c] gives items [a,b,c,a,b,c]; a single item stays one page, so it is
        // never doubled or auto-scrolled from here.
        if (data.size() > 1) {
            items.addAll(data);
        }
        items.addAll(data);

        pagerAdapter = new PagerHelper<>(viewPager.getContext(), new BannerItemFactory(), viewPager);
        pagerAdapter.setData(items);

        // With three items this selects index 2, the last page of the first copy, so the user can
        // swipe in either direction.
        viewPager.setCurrentItem(data.size() - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    // For six items, idle on 0 (a) jumps to 3, the a of the second copy, and idle
                    // on 5 (c) jumps to 2, the c of the first copy, so the same image shows with
                    // room to scroll on.
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 滑到首尾时无动画跳回中间对应的位置
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(items.size() / 2, false);
                        } else if (currentPosition == items.size() - 1) {
                            viewPager.setCurrentItem((items.size() / 2) - 1, false);
                        }
                        break;
                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelTimer();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scheduleAutoScroll();
                }
                // Returning false lets the ViewPager still handle the touch as a swipe.
                return false;
            }
        });

        if (data.size() > 1) {
            scheduleAutoScroll();
        }
    }

    private synchronized void cancelTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }

    /**
     * Schedules one run after 4000 ms; each run posts a single page advance to the main handler
     * and then schedules the next run on the same Timer.
     */
    private synchronized void scheduleAutoScroll() {
        if (loopTimer == null) {
            loopTimer = new Timer();
        }
        final Timer timer = loopTimer;
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                });

                // Reschedules only while this Timer is still current; after cancelTimer or release
                // the field is null or a new Timer, and scheduling on a cancelled Timer would
                // throw IllegalStateException.
                synchronized (BannerLoopController.this) {
                    if (loopTimer == timer) {
                        scheduleAutoScroll();
                    }
                }
            }
        }, 1000 * 4);
    }

    public synchronized void release() {
        if (loopTimer != null) {
            loopTimer.cancel();
        }
        loopTimer = null;

        // With the pager cleared, any page advance already posted to the main handler does
        // nothing.
        viewPager = null;
    }
}
