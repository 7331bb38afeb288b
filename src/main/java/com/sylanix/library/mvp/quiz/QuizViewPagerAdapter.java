/*
 * Supplies a ViewPager with a list of ready-made page views: the pager asks for a position, and
 * the adapter adds that view to the container and uses the view itself as the page key.
 */
package com.sylanix.library.mvp.quiz;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuizViewPagerAdapter extends PagerAdapter {
    private List<View> pages = new ArrayList<>();

    /**
     * Appends rather than replaces, so calling twice keeps the earlier pages; the change
     * notification runs even when the argument is null.
     */
    public void addPages(List<View> pages) {
        if(pages != null)
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = pages.get(position);
        container.addView(pageView);
        return pageView;
    }

    /**
     * Removes the view stored at that position, which is the same view that instantiateItem added.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
}
