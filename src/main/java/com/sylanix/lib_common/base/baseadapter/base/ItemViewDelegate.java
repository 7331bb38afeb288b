package com.sylanix.lib_common.base.baseadapter.base;

/**
 * One kind of row: its layout, whether an item is shown with it, and how the item is bound.
 */
public interface ItemViewDelegate<T> {
    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
