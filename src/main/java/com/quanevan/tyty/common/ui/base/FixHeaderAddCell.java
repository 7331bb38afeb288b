/*
 * A header cell whose inflated row passes its resource id to the skin facade as text or background
 * for the add label. Like the other add cells it acts as its own provider, takes getCellClass from
 * a shared ReflectCellFactory, and ignores binding and selection.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FixHeaderAddCell implements AdapterCell, CellProvider {
    private static CellProvider<FixHeaderAddCell> factory = new ReflectCellFactory<>(FixHeaderAddCell.class);

    /**
     * Each call returns a separate new cell for the given resource.
     */
    public static CellProvider<FixHeaderAddCell> create(int iconRes) {
        return new FixHeaderAddCell(iconRes);
    }

    /**
     * Default resource, used by the no-argument constructor.
     */
    private int iconRes = R.drawable.ls_add_item_btn;

    public FixHeaderAddCell() {
    }

    public FixHeaderAddCell(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_fixheader_add, parent, false);
        ImageView add = (ImageView) view.findViewById(R.id.fixheader_add);
        // The resource is applied to the label TextView through the skin facade.
        SkinFacade.setTextViewTextOrBackground((TextView) view.findViewById(R.id.fixheader_add_tv), iconRes);
        // Tagging the view with this cell lets whoever holds the view reach the cell.
        view.setTag(this);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public Class getCellClass() {
        return factory.getCellClass();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent);
    }

    @Override
    public void bindView(int position, Object itemdata, Object view, boolean selected) {
        bind(position, itemdata, selected);
    }
}
