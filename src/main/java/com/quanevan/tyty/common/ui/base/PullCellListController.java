/*
 * Shows list rows through a CellAdapter built from a CellProvider instead of a plain adapter. The
 * constructor hands that adapter to the superclass and keeps a typed handle to it. Selection
 * changes are forwarded to the adapter so cells can reflect the selected row.
 */
package com.quanevan.tyty.common.ui.base;

import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;

public class PullCellListController<DATATYPE, UITYPE extends AbsListView, CELL extends AdapterCell> extends PullListController<DATATYPE, UITYPE> {
    private CellAdapter<DATATYPE, CELL> cellAdapter = null;

    public PullCellListController(BaseActivity activity, DataRequester<DATATYPE> requester, CellProvider<CELL> cellProvider, PullToRefreshAdapterViewBase<UITYPE> pullView, int pageSize) {
        super(activity, requester, new CellAdapter(cellProvider, activity.getLayoutInflater()), pullView, pageSize);
        // Reads back the adapter the superclass chain stored as adapterData and casts it, giving
        // later calls typed access to the CellAdapter.
        this.cellAdapter = (CellAdapter<DATATYPE, CELL>) this.adapterData;
    }

    public void setCellListener(ItemCellAction<DATATYPE, CELL> cellAction) {
        cellAdapter.setBindListener(cellAction);
    }

    @Override
    protected void onSelectionChanged() {
        super.onSelectionChanged();
        // Runs after super so that selectedPosition already holds the value the click handler set.
        cellAdapter.setSelectedPosition(selectedPosition);
    }
}
