/*
 * Adds per-position view types to the page-view contract, so the adapter reuses a pooled page view
 * only for pages of the same type.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface TypedPageViewFactory<T> extends PageViewFactory<T> {
    int getViewType(int position);

    View createViewOfType(int type, LayoutInflater inflater, ViewGroup container);
}
