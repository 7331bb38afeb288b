/*
 * Builds the full six-column lecture row in code: five two-line text cells (time, title, lesson,
 * group, type) and a button cell, sized from a six-entry weight array. The holder is stored as the
 * view's tag; TodayLectureAdapter creates rows through createRow and fills them in bindView by
 * reading that tag. bind and setSelected do nothing.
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

public class LectureRowHolder implements AdapterCell {
    /**
     * One weight per column in order; TimetableListPage uses indices 0 to 5 for its header, so
     * header and row columns pair up one to one.
     */
    private static final int[] columnWeights = new int[]{10, 7, 4, 6, 5, 5};

    public TextView timeText;
    public TextView titleText;
    public TextView lessonText;
    public TextView groupText;
    public TextView typeText;
    public TextView viewButton;

    /**
     * Returns the shared array, not a copy.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public static View createRow(Context context) {
        CellBuilder builder = new CellBuilder(context);
        LectureRowHolder holder = new LectureRowHolder();
        holder.timeText = builder.addTextCellWithLines(getColumnWeights()[0], 2);
        holder.titleText = builder.addTextCellWithLines(getColumnWeights()[1], 2);
        holder.lessonText = builder.addTextCellWithLines(getColumnWeights()[2], 2);
        holder.groupText = builder.addTextCellWithLines(getColumnWeights()[3], 2);
        holder.typeText = builder.addTextCellWithLines(getColumnWeights()[4], 2);
        holder.viewButton = builder.addButtonCell(getColumnWeights()[5], R.string.button_c_kan);

        // bindView checks for this holder type on the tag before filling the row, so rows without
        // it stay blank.
        builder.getView().setTag(holder);
        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Ignores the inflater and builds a fresh holder; the instance inflate is called on is not
        // the tag.
        return createRow(parent.getContext());
    }

    @Override
    public void bind(int position, Object value, boolean isSelected) {

    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
