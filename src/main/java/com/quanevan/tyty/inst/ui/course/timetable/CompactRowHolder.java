/*
 * Builds a four-column table row in code: three two-line text cells (time, title, type) and a
 * button cell, each sized from a shared six-entry weight array. The filled holder is stored as the
 * row view's tag, so list code can later fetch the text views from a recycled row and write into
 * them. Binding and selection do nothing here; callers fill the public fields through the tag.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

public class CompactRowHolder implements AdapterCell {
    /**
     * TimetablePage passes these same indices (0, 1, 4, 5) to its header columns, so each header
     * label gets the same weight as the row cell below it.
     */
    private static final int[] columnWeights = new int[]{10, 7, 4, 6, 5, 5};

    public TextView timeText;
    public TextView titleText;
    public TextView typeText;
    public TextView viewButton;

    /**
     * Returns the array itself, not a copy, so writing into it changes every row and header built
     * afterwards.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public static View createRow(Context context) {
        CellBuilder builder = new CellBuilder(context);
        CompactRowHolder holder = new CompactRowHolder();
        holder.timeText = builder.addTextCellWithLines(getColumnWeights()[0], 2);
        holder.titleText = builder.addTextCellWithLines(getColumnWeights()[1], 2);
        // Indices 2 and 3 are skipped; this row has no lesson or group column.
        holder.typeText = builder.addTextCellWithLines(getColumnWeights()[4], 2);
        holder.viewButton = builder.addButtonCell(getColumnWeights()[5], R.string.button_c_kan);

        // The tag is how a bound view finds its text views again; a row without it cannot be
        // filled by tag-based binding.
        builder.getView().setTag(holder);
        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The inflater is not used; the row is built in code from the parent's context. The tag
        // holds a new holder, so the fields of the instance inflate is called on stay unset.
        return createRow(parent.getContext());
    }

    @Override
    public void bind(int position, Object value, boolean isSelected) {

    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
