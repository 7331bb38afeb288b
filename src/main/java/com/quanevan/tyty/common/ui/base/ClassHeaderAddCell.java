/*
 * A header cell that inflates an add row showing an icon and, when text is given, a visible label.
 * It serves both as the cell stored in the view's tag and as its own provider: createView inflates
 * through this instance, and getCellClass returns the class held by a shared ReflectCellFactory
 * built for this class. Binding and selection do nothing, because the row shows only what was set
 * when the cell was constructed.
 */
package com.quanevan.tyty.common.ui.base;

import android.text.TextUtils;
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

public class ClassHeaderAddCell implements AdapterCell, CellProvider {
    private static CellProvider<ClassHeaderAddCell> factory = new ReflectCellFactory<>(ClassHeaderAddCell.class);

    public static CellProvider<ClassHeaderAddCell> create(int iconRes, String text) {
        return new ClassHeaderAddCell(iconRes, text);
    }

    /**
     * Default icon, used when the no-argument constructor is called.
     */
    private int iconRes = R.drawable.ls_listen_add_icon;
    private String text;

    public ClassHeaderAddCell() {
    }

    public ClassHeaderAddCell(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_classheader_add, parent, false);
        // The two cases use different image ids: with text, fix_header_add plus the label; with
        // empty or null text, fixheader_add alone.
        if (!TextUtils.isEmpty(text)) {
            ImageView img = (ImageView) view.findViewById(R.id.fix_header_add);
            SkinFacade.setImageViewSrc(img, iconRes);
            TextView addTv = (TextView) view.findViewById(R.id.fix_header_tv);
            addTv.setText(text);
            addTv.setVisibility(View.VISIBLE);
        } else {
            ImageView add = (ImageView) view.findViewById(R.id.fixheader_add);
            SkinFacade.setImageViewSrc(add, iconRes);
        }

        // Storing this cell as the tag lets code that receives the row view get the cell back from
        // it.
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
