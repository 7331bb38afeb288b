/*
 * Pager adapter whose pages are the views in a list. instantiateItem adds a view and returns it as
 * the page key, isViewFromObject compares by identity, and destroyItem removes the view. A null
 * list yields zero pages.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
