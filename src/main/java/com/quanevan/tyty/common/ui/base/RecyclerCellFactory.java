/*
 * Contract for creating a RecyclerView holder of a given view type and binding the item at a
 * position into it.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerCellFactory<T, V extends RecyclerView.ViewHolder> {

    V onCreateViewHolder2(ViewGroup parent, int viewType);

    void onBindViewHolder2(V holder,int position,T item);
}
