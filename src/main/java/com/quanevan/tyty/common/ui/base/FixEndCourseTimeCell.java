/*
 * A cell showing a fixed add icon and a fixed label, colored from the current skin. It is its own
 * provider: createView inflates through this instance, and getCellClass comes from a shared
 * ReflectCellFactory for this class. Binding and selection do nothing.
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

public class FixEndCourseTimeCell implements AdapterCell, CellProvider {
    private static CellProvider<FixEndCourseTimeCell> factory = new ReflectCellFactory<>(FixEndCourseTimeCell.class);
    private int iconRes = R.drawable.ls_add_course_icon;
    private int textRes = R.string.button_djtjgdsksj;
    /**
     * -2 means there is no color to apply. The constructor replaces it with the skin's light color
     * id.
     */
    private int textColor = -2;

    public FixEndCourseTimeCell() {
        // The color is read once, when the cell is created, not each time a view is inflated.
        this.textColor = SkinFacade.getSkinColorId(R.color.ls_color_light);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_fixend_coursetime, parent, false);
        ImageView add = (ImageView) view.findViewById(R.id.addFixEndCourseTimeIv);
        SkinFacade.setImageViewSrc(add, iconRes);
        TextView addTv = (TextView) view.findViewById(R.id.addFixEndCourseTimeTv);

        // The color is set before the label text, which goes through the skin facade using
        // textRes.
        if (this.textColor != -2) {
            addTv.setTextColor(this.textColor);
        }

        SkinFacade.setTextViewTextOrBackground(addTv, textRes);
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
