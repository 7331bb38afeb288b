/*
 * Builds one row of the arranged-course table as five text columns and keeps references to those
 * columns so a list page can fill them in. The row's root view carries this holder as its tag. The
 * bind and selection callbacks are empty, so the row is filled outside this class.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCourseHolder implements AdapterCell {

    public TextView titleView;
    public TextView groupView;
    public TextView teacherView;
    public TextView progressView;
    public TextView periodView;

    /**
     * Relative widths of the five columns, in row order. The list page passes the same array to
     * its header, so the headings line up with the cells. getColumnWidths returns this array
     * itself, so changing an entry changes both the header and the rows.
     */
    private static final int[] columnWidths = new int[]{8, 8, 5, 4, 5};

    public ArrangedCourseHolder() {
    }

    public static int[] getColumnWidths() {
        return columnWidths;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {

        CellBuilder builder = new CellBuilder(parent.getContext());

        titleView = builder.addTextCellWithLines(getColumnWidths()[0], 2);
        groupView = builder.addTextCellWithLines(getColumnWidths()[1], 2);
        teacherView = builder.addTextCellWithLines(getColumnWidths()[2], 2);
        progressView = builder.addTextCellWithLines(getColumnWidths()[3], 2);
        periodView = builder.addTextCell(getColumnWidths()[4]);

        // The tag lets bindView get this holder back from a recycled row view.
        builder.getView().setTag(this);
        SkinFacade.setViewBackground(builder.getView(), R.drawable.bg_btn_press);

        return builder.getView();
    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
