/*
 * Inflates one auto-complete suggestion row and shows the label of a RangeData item in its text
 * view. The static createView builds the row, applies the app typeface and stores a new holder of
 * this class as the view's tag. The adapter-facing inflate delegates to createView, and bind
 * forwards to bindData.
 */
package com.quanevan.tyty.inst.customView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;

public class AutoCompleteSearchCell extends CellBase implements AdapterCell {
    public TextView searchText;


    private static CellProvider<AutoCompleteSearchCell> cellFactory = new ReflectCellFactory<>(AutoCompleteSearchCell.class);

    /**
     * The holder attached as the tag is a fresh instance, not the cell this is called on, so
     * callers must read the bound TextView back through the view's tag.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_item_auto_complete_search, parent, false);

        AutoCompleteSearchCell holder = new AutoCompleteSearchCell();
        holder.searchText = v.findViewById(R.id.auto_complete_search);
        // Storing the holder as the tag lets the row be rebound later without another findViewById
        // lookup.
        v.setTag(holder);

        ViewUtils.applyTypeface(inflater.getContext(), holder.searchText);
        return v;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }
    @Override
    public void bind(int position, Object item, boolean isSelectedState) {
        bindData(position, item);
    }
    @Override
    public void setSelected(boolean selected) {
    }

    /**
     * Only RangeData items change the text; any other type, or null, leaves whatever label the row
     * showed before.
     */
    public void bindData(int position, Object item) {
        if (item instanceof com.quanevan.tyty.inst.customView.model.RangeData) {
            com.quanevan.tyty.inst.customView.model.RangeData rd = (com.quanevan.tyty.inst.customView.model.RangeData) item;
            searchText.setText(rd.label);
        }
    }
}
