/*
 * Single-layout form of MultiItemTypeAdapter. The constructor registers one delegate that uses the
 * given layout id, accepts every item and forwards binding to the abstract convert. Subclasses
 * then only fill each ViewHolder from its item.
 */
package com.sylanix.lib_common.base.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegate;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected Context context;
    protected int layoutId;
    protected LayoutInflater inflater;

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = datas;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }
        });
    }

    /**
     * Fills one row's holder from its item; this is the only method a subclass must implement.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

}
