/*
 * Registers row delegates under integer view types in a SparseArrayCompat and asks them, in
 * ascending view-type order, whether they claim an item. getItemViewType and convert use the same
 * first-match scan, so an item is bound by the delegate whose type was reported for it, as long as
 * isForViewType answers the same both times. An item that no delegate claims throws in either
 * method.
 */
package com.sylanix.lib_common.base.baseadapter.base;

import androidx.collection.SparseArrayCompat;

/**
 * The row kinds of an adapter by view type; an item takes the first kind that claims it.
 */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Starts at the current count and steps past keys already taken: with types 0 and 5
        // registered, the next delegate gets 2.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for viewType " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // valueAt walks keys in ascending order, so a delegate added later under a smaller
        // explicit type is asked first.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    public void convert(ViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
