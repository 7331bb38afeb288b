/*
 * Adapts a CellProvider to the CellFactory interface. Views are inflated through the provider
 * using an inflater that is held weakly. Binding takes the cell object from the view's tag, tells
 * the provider whether that position is the selected one, and then runs an optional bind listener.
 * Selection is a single stored index, and -1 means none.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;

import java.lang.ref.WeakReference;

public class CellAdapter<DATATYPE, CELL extends AdapterCell> implements CellFactory<DATATYPE> {

    protected CellProvider<CELL> cellFactory;
    /**
     * Held weakly so this adapter does not keep the inflater alive; once it has been collected,
     * createView2 returns null instead of a view.
     */
    protected WeakReference<LayoutInflater> inflaterRef;
    /**
     * -1 matches no adapter position, so no cell is bound as selected until setSelectedPosition is
     * called.
     */
    protected int selectedPosition = -1;
    private ItemCellAction<DATATYPE, CELL> bindListener;

    public CellAdapter(CellProvider<CELL> cellFactory, LayoutInflater inflater) {
        this.cellFactory = cellFactory;
        this.inflaterRef = new WeakReference<>(inflater);
    }

    @Override
    public Class<?> getCellClass() {
        return cellFactory.getCellClass();
    }

    @Override
    public View createView2(ViewGroup parent) {
        LayoutInflater inflater = inflaterRef.get();
        if (inflater != null) {
            return cellFactory.createView(inflater, parent);
        }
        return null;
    }

    @Override
    public void bindView(int position, View v, DATATYPE data) {

        // The view's tag must hold this view's cell, and the cast is unchecked beyond AdapterCell.
        CELL cell = (CELL) v.getTag();
        // For example, with selectedPosition 3, position 3 is bound with true and every other
        // position with false.
        cellFactory.bindView(position, data, cell, (position == selectedPosition));

        if (bindListener != null) {
            // Runs after the provider has bound the cell, so the listener sees the cell in its
            // bound state.
            bindListener.apply(position, data, cell);
        }
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {
        CELL cell = (CELL) convertView.getTag();
        // Changes only the cell's look; selectedPosition is left as it was, so a later bindView of
        // this view goes back to the stored index.
        cell.setSelected(selected);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Takes effect at the next bindView; views that are already bound are not refreshed by
        // this call.
        this.selectedPosition = selectedPosition;
    }

    public void setBindListener(ItemCellAction<DATATYPE, CELL> bindListener) {
        this.bindListener = bindListener;
    }
}
