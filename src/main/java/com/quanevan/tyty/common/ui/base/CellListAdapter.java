/*
 * Adapts an ItemProvider to an Android list, adding at most one header row before the items and
 * one footer row after them. getView picks the cell factory and data for each position from those
 * three regions. It reuses the convert view only when the simple class name of the view's tag
 * equals the factory's cell class name; otherwise the view goes to a pool keyed by class name, and
 * the pool is asked for a replacement. Item positions are shifted by headerCount before they reach
 * the provider.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CellListAdapter<DATATYPE> extends BaseAdapter {

    private ItemProvider<DATATYPE> dataSource;
    private CellFactory<DATATYPE> itemHolder;
    private CellFactory<Object> headerHolder;
    private Object headerData;
    private CellFactory<Object> footerHolder;
    private Object footerData;
    private boolean cellsEnabled = true;
    /**
     * headerCount and footerCount are each 0 or 1, and getCount adds both to the provider's count.
     */
    private int headerCount = 0;
    private String headerName = null;
    private int footerCount = 0;
    private String footerName = null;
    /**
     * Pooled views, keyed by cell class simple name.
     */
    private Map<String, LinkedList<View>> recycledViews = new HashMap<>();

    public CellListAdapter(ItemProvider<DATATYPE> dataSource, CellFactory<DATATYPE> itemHolder) {
        this.dataSource = dataSource;
        this.itemHolder = itemHolder;
    }

    public void setHeader(CellFactory<Object> holder, Object data) {

        headerHolder = holder;
        // A null holder removes the header row and clears its name.
        headerCount = (holder == null) ? 0 : 1;
        headerData = data;
        if (holder != null) {
            headerName = holder.getCellClass().getSimpleName();
        } else {
            headerName = null;
        }
    }

    public void setFooter(CellFactory<Object> holder, Object data) {
        footerHolder = holder;
        footerCount = (holder == null) ? 0 : 1;
        footerData = data;
        if (holder != null) {
            footerName = holder.getCellClass().getSimpleName();
        } else {
            footerName = null;
        }
    }

    public void setFooterVisible(boolean visible) {
        // Hiding keeps the footer holder and data, so passing true again brings the row back. With
        // no holder set, the footer stays hidden.
        footerCount = (footerHolder != null && visible) ? 1 : 0;
    }

    @Override
    public int getCount() {
        return dataSource.getCount() + headerCount + footerCount;
    }

    public boolean isHeaderPosition(int position) {
        return (position < headerCount);
    }

    public boolean isFooterPosition(int position) {
        // With 1 header and 5 items, positions 6 and up are footer positions. When no footer is
        // shown, no position counts as one.
        return (footerCount > 0 && position >= (headerCount + dataSource.getCount()));
    }

    @Override
    public DATATYPE getItem(int position) {
        // Header and footer rows have no DATATYPE item, so both return null. Other positions are
        // shifted by the header: with a header, position 3 reads provider item 2.
        if (isFooterPosition(position)) {
            return null;
        }
        if (position < headerCount) {
            return null;
        }
        return dataSource.getItem(position - headerCount);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CellFactory holder;
        Object data;

        if (isHeaderPosition(position)) {
            holder = headerHolder;
            data = headerData;
        } else if (isFooterPosition(position)) {
            holder = footerHolder;
            data = footerData;
        } else {
            // Item cells are bound with the provider-relative position, not the list position.
            position = position - headerCount;
            holder = itemHolder;
            data = dataSource.getItem(position);
        }

        View view = null;

        if (convertView != null) {
            //尝试重用
            Object holderTag = convertView.getTag();
            Class holderCellClass = holder.getCellClass();
            String tagClassName = holderTag.getClass().getSimpleName();
            String holderCellClassName = holderCellClass.getSimpleName();
            // Only simple names are compared, so two cell classes with the same simple name are
            // treated as the same template.
            if (holderCellClassName.equals(tagClassName)) {
                //模板类一致
                view = convertView;
            } else {
                //模板不一致,回收老的,从回收池里找
                recycleView(tagClassName, convertView);
                view = obtainRecycledView(holderCellClassName);
            }
        }

        //获取新view
        if (view == null) {
            // Nothing reusable was found, so the factory builds a fresh view.
            view = holder.createView2(parent);
        }
        // While cells are disabled, the view is not rebound to its data; only its selection is
        // cleared.
        if (cellsEnabled) {
            holder.bindView(position, view, data);
        } else {
            holder.updateSelection(view, false);
        }

        return view;
    }

    public void setCellViewEnabled(boolean enabled) {
        this.cellsEnabled = enabled;
    }

    public void recycleView(String viewClassName, View view) {
        // A null name or null view is ignored, and a view already in the list is not added a
        // second time.
        if (viewClassName == null) {
            return;
        }
        if (view == null) {
            return;
        }
        LinkedList<View> list = recycledViews.get(viewClassName);
        if (list == null) {
            list = new LinkedList<>();
        }
        if (list.contains(view) == false) {
            list.add(view);
        }
    }

    public View obtainRecycledView(String viewClassName) {
        if (viewClassName == null) {
            return null;
        }
        View r = null;
        LinkedList<View> list = recycledViews.get(viewClassName);
        if (list != null && (list.isEmpty() == false)) {
            r = list.pop();
        }
        return r;
    }
}
