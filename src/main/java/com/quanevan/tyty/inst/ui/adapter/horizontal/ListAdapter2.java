/*
 * Adapter that keeps a list of items and delegates view creation and binding to a CellFactory. A
 * null list is replaced by an empty one in both the constructor and setItems, so getCount never
 * sees null.
 */
package com.quanevan.tyty.inst.ui.adapter.horizontal;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.adapter.CoverImageAdapter;
import com.quanevan.tyty.common.ui.base.CellFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器，与CellFactory配合使用
 */
public class ListAdapter2<DATA_TYPE> extends CoverImageAdapter {
    private List<DATA_TYPE> items;
    private CellFactory<DATA_TYPE> cellFactory;

    public ListAdapter2(List<DATA_TYPE> items, CellFactory<DATA_TYPE> cellFactory2) {
        super(null, null,false);
        this.items = items;
        if (this.items == null){
            this.items = new ArrayList<>();
        }
        this.cellFactory = cellFactory2;
    }

    /**
     * Returns this so the result can go straight into setAdapter.
     */
    public CoverImageAdapter setItems(List<DATA_TYPE> items) {
        this.items = items;
        if (this.items == null){
            this.items = new ArrayList<>();
        }
        return this;
    }

    public List<DATA_TYPE> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is created on every call; convertView is not reused.
        View view = cellFactory.createView2(parent);
        cellFactory.bindView(position, view, items.get(position));
        return view;
    }
}
