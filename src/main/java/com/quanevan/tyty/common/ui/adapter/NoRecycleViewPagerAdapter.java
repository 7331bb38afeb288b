/*
 * Feeds a ViewPager from a list without reusing pages. Whenever the pager instantiates a position,
 * the PageViewFactory creates a fresh view, the adapter adds it to the container, and then the
 * factory binds that position's data to it. On destroy, the view goes to the factory's recycleView
 * before it leaves the container. The page view itself is the pager's key object, so
 * isViewFromObject compares by identity. viewCache keeps the latest view per position, and
 * primaryView keeps the page the pager last reported as current.
 */
package com.quanevan.tyty.common.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.base.PageViewFactory;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NoRecycleViewPagerAdapter<T> extends PagerAdapter {
    private PageViewFactory<T> cellManager;
    private List<T> dataList;
    private Context context;
    private View primaryView;
    private SparseArray<View> viewCache;

    public NoRecycleViewPagerAdapter(Context context, List<T> dataList, PageViewFactory<T> cellManager) {
        viewCache = new SparseArray<View>();
        this.context = context;
        this.dataList = dataList;
        this.cellManager = cellManager;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (null != object) {

            View view = (View) object;
            // recycleView sees the view while it is still a child of the container.
            cellManager.recycleView(position, view);
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // With a null or empty list this logs a skinned message and returns null instead of a page
        // view.
        if (null == dataList || dataList.size() <= 0) {
            Log.e("ViewPagerAdapter", SkinFacade.getSkinString(R.string.message_tst_has_no_data));
            return null;
        }
        T data = dataList.get(position);

        View view = cellManager.createView(LayoutInflater.from(context), container);

        // SparseArray.put replaces any view cached earlier for the same position.
        viewCache.put(position, view);

        container.addView(view);

        cellManager.bindView(position, view, data);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        if (object != null) {
            primaryView = (View) object;
        }

    }
}
