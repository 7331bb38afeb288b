/*
 * Builds one row of the arranged-course table as five weighted text columns. The page's header
 * reads the same weight array index by index, so the cells and the headers line up. bind and
 * setSelected do nothing, because ArrangedCourseListPage fills the views itself after finding this
 * cell through the row's tag.
 */
package com.quanevan.tyty.inst.ui.course.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCourseCell implements AdapterCell{
	/**
	 * Weights in column order: user name, group, course, progress and period. The header in
	 * ArrangedCourseListPage uses these same indices.
	 */
	private static final int[] columnWeights = {6,7,7,5,5};

    public TextView userNameView;
    public TextView groupView;
    public TextView titleView;

    public TextView progressView;
    public TextView periodView;

    public static int[] getColumnWeights() {
        return columnWeights;
    }

    @Override
    public void bind(int position, Object object, boolean selected) {
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder cellBuilder = new CellBuilder(parent.getContext());
        userNameView = cellBuilder.addTextCell(getColumnWeights()[0]);
        // Group and course titles may wrap to two lines. The other columns use plain single text
        // cells.
        groupView   = cellBuilder.addTextCellWithLines(getColumnWeights()[1], 2);
        titleView   = cellBuilder.addTextCellWithLines(getColumnWeights()[2], 2);

        progressView   = cellBuilder.addTextCell(getColumnWeights()[3]);
        periodView   = cellBuilder.addTextCell(getColumnWeights()[4]);

        // The cell is stored as the row's tag so that bindView can recover these text views from
        // convertView.
        cellBuilder.getView().setTag(this);

        SkinFacade.setViewBackground(cellBuilder.getView(), R.drawable.bg_btn_press);

        return cellBuilder.getView();
    }
}
