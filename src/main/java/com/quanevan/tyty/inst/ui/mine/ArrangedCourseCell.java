/*
 * Builds one four-column table row for an arranged course: three text cells and a button cell,
 * each sized by the shared weights array that the list page also uses for its column headers.
 * inflate stores this cell object as the row view's tag so later binds can find it again, and bind
 * fills the three text cells from an SArrangedCourse.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

public class ArrangedCourseCell implements AdapterCell {

    /**
     * Column weights in order title, progress, dates, action; read by index both here and by the
     * page's header code, so changing an entry resizes the cell and its header together.
     */
    private static final float[] columnWeights = {8, 7, 9, 5};

    public TextView titleView;
    public TextView progressView;
    public TextView datesView;
    public TextView actionView;


    /**
     * Returns the array itself, so callers see the same four values the cells use.
     */
    public static float[] getColumnWeights() {
        return columnWeights;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder cellBuilder = new CellBuilder(parent.getContext());
        titleView = cellBuilder.addTextCell(getColumnWeights()[0]);
        progressView = cellBuilder.addTextCell(getColumnWeights()[1]);
        datesView = cellBuilder.addTextCell(getColumnWeights()[2]);
        actionView = cellBuilder.addButtonCell(getColumnWeights()[3], R.string.button_c_kan);
        // The tag is how bindView recovers this cell from a recycled row view.
        cellBuilder.getView().setTag(this);
        return cellBuilder.getView();
    }

    @Override
    public void bind(int position, Object rowData, boolean isSelected) {

        // Rows of any other type are ignored.
        if (rowData instanceof SArrangedCourse) {
            SArrangedCourse course = (SArrangedCourse) rowData;
            titleView.setText(course.title);
            // Done count over total, e.g. doneNumber 3 and number 10 give "3/10".
            progressView.setText(String.format("%s/%s", course.doneNumber, course.number));
            // Both ends use the same short date-time format, joined by an em dash.
            datesView.setText(String.format("%s—%s", DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(course.startDate), DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(course.endDate)));
        }
    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
