/*
 * Wraps a ViewPager and builds a new PagerItemAdapter every time data is set, using the plain or
 * the typed page factory that the chosen constructor stored. setData uses the plain factory and
 * setTypedData the typed one, so each must be paired with its matching constructor because only
 * that factory field is filled. getPrimaryView, notifyDataChanged and getData delegate to the
 * current adapter, so one of the set calls must come first.
 */
package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PagerHelper<T> {
    private Context context;
    private PageViewFactory<T> viewFactory;
    private TypedPageViewFactory<T> typedViewFactory;
    private ViewPager viewPager;
    private PagerItemAdapter<T> pagerAdapter;

    public PagerHelper(Context context, PageViewFactory<T> viewFactory, ViewPager viewPager) {
        this.context = context;
        this.viewFactory = viewFactory;
        this.viewPager = viewPager;
    }

    public PagerHelper(Context context, TypedPageViewFactory<T> viewFactory, ViewPager viewPager) {
        this.context = context;
        this.typedViewFactory = viewFactory;
        this.viewPager = viewPager;
    }

    /**
     * A new adapter is created on every call, so views pooled by the previous adapter are not
     * reused.
     */
    public void setData(List<T> dataList) {
        pagerAdapter = new PagerItemAdapter<>(context, dataList, viewFactory);

        viewPager.setAdapter(pagerAdapter);
    }

    public View getPrimaryView() {
        return pagerAdapter.getPrimaryView();
    }

    public void setTypedData(List<T> dataList) {
        pagerAdapter = new PagerItemAdapter<>(context, dataList, typedViewFactory);

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Since the adapter reports POSITION_NONE for every page, this makes the ViewPager destroy and
     * re-create each live page with the current data.
     */
    public void notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    public List<T> getData(){
        return pagerAdapter.getData();
    }
}
