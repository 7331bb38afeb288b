/*
 * Connects an ArrayReceiverHolder to a list view. register makes this controller the holder's
 * receiver, receiveArray loads each batch into a PagedDataList and refreshes the adapter, and
 * getCount and getItem serve the adapter from that list. Cells are built by a CellAdapter wrapping
 * the given CellProvider, which also tracks the selected position. Item clicks update the
 * selection and then go to onItemClicked.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ArrayReceiverHolder;
import com.quanevan.tyty.common.model.PagedDataList;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellPredicate;

import java.util.List;

/**
 * 统一的 列表控制
 * 核心功能 数据/单元/列表添加 关联
 */
public class ListController<DATATYPE, CELL extends AdapterCell, LISTVIEW extends AbsListView>
        extends BaseListController<DATATYPE, LISTVIEW>
        implements ArrayReceiver<DATATYPE> {

    private ArrayReceiverHolder<DATATYPE> dataSource;
    protected PagedDataList<DATATYPE> dataHolder;
    protected CellProvider cellFactory;
    protected CellAdapter<DATATYPE, CELL> cellAdapter;
    protected ItemCellPredicate<DATATYPE, CELL> cellClickListener;
    private LoadingListener parentListener;

    public ListController(LISTVIEW listview,
                          CellProvider cellFactory, LayoutInflater inflater,
                          ArrayReceiverHolder<DATATYPE> dataSource) {

        // The CellAdapter has to be passed to super, because the base constructor builds the list
        // adapter from it. It is then read back from adapterData.
        super(listview, inflater, new CellAdapter<DATATYPE, CELL>(cellFactory, inflater));

        this.cellAdapter = (CellAdapter<DATATYPE, CELL>) adapterData;
        this.cellFactory = cellFactory;
        this.dataSource = dataSource;
        this.dataHolder = new PagedDataList<>();

        // A click sets the selection both here and in the CellAdapter without calling refresh. The
        // list is redrawn only if the click listener reports a change.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPosition = position;
                cellAdapter.setSelectedPosition(selectedPosition);
                onItemClicked(position, dataHolder.getItem(position), view);
            }
        });
    }

    public void register() {
        // No data arrives until this is called.
        dataSource.setReceiver(this);
    }

    @Override
    public void receiveArray(List<DATATYPE> items, ServiceResult serviceResult) {
        if (parentListener != null) {
            // This runs before replaceItems, so the size it sees is the count held before this
            // batch.
            parentListener.setLoading(dataHolder.size() > 0);
        }
        dataHolder.replaceItems(items, serviceResult);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSelectionChanged() {
        super.onSelectionChanged();
        cellAdapter.setSelectedPosition(selectedPosition);
    }

    public void setCellListener(ItemCellAction<DATATYPE, CELL> onBindListener) {
        cellAdapter.setBindListener(onBindListener);
    }

    public void setCellClickListener(ItemCellPredicate<DATATYPE, CELL> onClickListener) {
        this.cellClickListener = onClickListener;
    }

    protected void onItemClicked(int position, DATATYPE data, View view) {
        if (cellClickListener != null) {

            // The click sound plays only when a click listener is set.
            AppGlobals.uiManager.playClick();

            // The row view's tag is cast to CELL, and a true result from the listener triggers a
            // redraw.
            boolean isChanged = cellClickListener.accept(position, data, (CELL) view.getTag());
            if (isChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // The null check matters because the base constructor installs the adapter on the list
        // view before this constructor assigns dataHolder, and the list view can ask for the count
        // during that call.
        return dataHolder != null ? dataHolder.size() : 0;
    }

    @Override
    public DATATYPE getItem(int position) {
        return dataHolder.getItem(position);
    }
}
