/*
 * Base for list controllers. The constructor builds a CellListAdapter whose item source is this
 * controller and installs it on the given list view, so subclasses supply rows through the
 * ItemProvider methods. Selecting, refreshing and enabling cells all end in notifyDataSetChanged
 * on that adapter.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.widget.AbsListView;

/**
 * 通用的 列表控制
 * 核心功能 单元/列表添加 关联
 */
public abstract class BaseListController<DATATYPE, LISTVIEW extends AbsListView> implements ItemProvider<DATATYPE>, Refreshable<DATATYPE> {

    protected CellListAdapter<DATATYPE> adapter;
    protected int selectedPosition;
    protected CellFactory<DATATYPE> adapterData;
    protected LayoutInflater inflater;

    protected BaseListController(LISTVIEW listview, LayoutInflater inflater, CellFactory<DATATYPE> adapterData) {
        // -1 means no row is selected.
        selectedPosition = -1;
        this.adapterData = adapterData;
        this.inflater = inflater;

        this.adapter = new CellListAdapter<DATATYPE>(this, adapterData);
        listview.setAdapter(this.adapter);

    }

    public void onReady() {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * onSelectionChanged runs before the refresh, so a subclass can push the new index into its
     * cells before the views rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        onSelectionChanged();
        refresh();
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void setCellsEnabled(boolean enabled) {
        adapter.setCellViewEnabled(enabled);
        adapter.notifyDataSetChanged();
    }

    protected void onSelectionChanged() {
    }
}
