/*
 * Contract the pager adapter uses to inflate a page view, bind the item for a position into it,
 * and release it when that page is removed.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface PageViewFactory<T> {
    View createView(LayoutInflater inflater, ViewGroup container);

    void recycleView(int position, View view);

    void bindView(int position, View view, T item);
}
