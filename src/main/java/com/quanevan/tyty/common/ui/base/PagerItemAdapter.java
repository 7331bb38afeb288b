/*
 * ViewPager adapter that turns each list element into a page view and reuses views removed from
 * the pager instead of inflating new ones. The constructor used decides which factory field is
 * set: with the plain factory, removed views go into one scrap list; with the typed factory, they
 * are pooled under the view type the factory reports for the removed position. instantiateItem
 * takes a pooled view if one is available, otherwise asks the factory for a new one, then attaches
 * it and binds the item; destroyItem pools the view, lets the factory recycle it and detaches it.
 * The object handed to ViewPager for a page is the view itself.
 */
package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.tyty.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

class PagerItemAdapter<T> extends PagerAdapter {
    private Context context;
    private PageViewFactory<T> viewFactory;
    private TypedPageViewFactory<T> typedViewFactory;

    /**
     * Never null after construction: a null list becomes an empty ArrayList, and a non-null list
     * is kept by reference, so changes made through getData are seen after notifyDataSetChanged.
     */
    private List<T> dataList;

    /*
     * 临时视图方法，应该删除
     */
    @Deprecated
    private LinkedList<View> scrapViews;

    /**
     * Pools of detached views keyed by the boxed int type from the typed factory; each list holds
     * views of only that type.
     */
    private Map<Object, LinkedList<View>> recycledViewsByKey;

    /**
     * Maps each position to the view that instantiateItem most recently placed there.
     */
    private SparseArray<View> positionViews;

    /**
     * Page that ViewPager last reported as current; it stays null until setPrimaryItem first gets
     * a non-null object.
     */
    private View primaryView;

    /**
     * Only the plain factory is stored, so removed views go to the scrap list.
     */
    public PagerItemAdapter(Context context, List<T> dataList, PageViewFactory<T> viewFactory) {
        recycledViewsByKey = new HashMap<Object, LinkedList<View>>();
        scrapViews = new LinkedList<View>();

        positionViews = new SparseArray<View>();

        this.context = context;
        if (dataList == null) {
            this.dataList = new ArrayList<T>();
        } else {
            this.dataList = dataList;
        }
        this.viewFactory = viewFactory;
    }

    /**
     * Only the typed factory is stored, so removed views are pooled per view type.
     */
    public PagerItemAdapter(Context context, List<T> dataList, TypedPageViewFactory<T> viewFactory) {
        recycledViewsByKey = new HashMap<Object, LinkedList<View>>();
        scrapViews = new LinkedList<View>();

        positionViews = new SparseArray<View>();

        this.context = context;
        if (dataList == null) {
            this.dataList = new ArrayList<T>();
        } else {
            this.dataList = dataList;
        }
        this.typedViewFactory = viewFactory;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * An identity check is enough because instantiateItem returns the page view itself as the key
     * object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is pooled first, then the factory's recycleView is called, then the view is
        // detached.
        if (object != null) {
            View view = (View) object;
            if (viewFactory != null) {
                scrapViews.add(view);
            } else if (typedViewFactory != null) {
                // The type comes from the position being removed, so getViewType must give the
                // same type for that position as when its view was created, or a view lands in the
                // wrong pool.
                LinkedList<View> recycledViews = recycledViewsByKey.get(typedViewFactory.getViewType(position));
                // A type's pool is created the first time a view of that type is removed.
                if (recycledViews == null) {
                    recycledViews = new LinkedList<View>();
                    recycledViewsByKey.put(typedViewFactory.getViewType(position), recycledViews);
                }
                recycledViews.add(view);
            }

            if (viewFactory != null) {
                viewFactory.recycleView(position, view);
            } else if (typedViewFactory != null) {
                typedViewFactory.recycleView(position, view);
            }
            // ViewPager expects the page to be detached here; instantiateItem adds it back when it
            // is reused.
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With an empty list no page is built: a localized message is logged and null is returned.
        if (dataList != null && dataList.size() > 0) {
            T item = dataList.get(position);
            View view;

            // The scrap list is checked first; it only receives views when the plain factory is in
            // use.
            if (scrapViews.size() > 0) {
                view = scrapViews.pop();
            } else {
                // With a typed factory, a pooled view of this position's type comes before
                // inflating; for example, after two type-2 pages are removed, the next type-2 page
                // pops one of those two views.
                if (typedViewFactory != null && recycledViewsByKey.get(typedViewFactory.getViewType(position)) != null && recycledViewsByKey.get(typedViewFactory.getViewType(position)).size() > 0) {
                    view = recycledViewsByKey.get(typedViewFactory.getViewType(position)).pop();
                } else {
                    if (viewFactory != null) {
                        view = this.viewFactory.createView(LayoutInflater.from(context), container);
                    } else if (typedViewFactory != null) {
                        view = typedViewFactory.createViewOfType(position, LayoutInflater.from(context), container);
                    } else {
                        view = null;
                    }
                }
            }

            positionViews.put(position, view);

            // The view is attached before binding, so bindView runs on a view that already has the
            // container as its parent.
            container.addView(view);

            if (viewFactory != null) {
                viewFactory.bindView(position, view, item);
            } else if (typedViewFactory != null) {
                typedViewFactory.bindView(position, view, item);
            }

            // The view is its own key, which is what isViewFromObject compares against.
            return view;
        } else {
            Log.e("ViewPagerAdapter", SkinFacade.getSkinString(R.string.message_tst_has_no_data));
            return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this with the current page's object; a null object keeps the previously
        // stored primary view.
        super.setPrimaryItem(container, position, object);
        if (object != null) {
            primaryView = (View) object;
        }
    }

    public List<T> getData() {
        return dataList;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    /**
     * Returning POSITION_NONE for every object makes notifyDataSetChanged tear down and
     * re-instantiate all live pages, so each is rebound, and their old views pass through
     * destroyItem into the pools.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
