/*
 * Lecture row cell with a leading head image and five text columns, built on ImageCell with a
 * default drawable. inflate lays out the cells with CellBuilder and tags the row with this same
 * object, so the instance that creates the view also binds it. bind writes only the status text
 * and consumed period from an SUserLecture.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.quanevan.tyty.inst.ui.course.StatusTexts;

public class LectureCell extends ImageCell {
    /**
     * Index 0 sizes the image column; indices 1 to 5 size the name, status, period, room and
     * teacher columns in that order.
     */
    private static final int[] columnWeights = new int[]{2, 3, 2, 2, 2, 2};

    public TextView nameText;
    public TextView statusText;
    public TextView periodText;
    public TextView roomText;
    public TextView teacherText;

    public LectureCell() {
        // Hands the default head drawable resource to ImageCell.
        super(R.drawable.ls_head);
    }

    public static int[] getColumnWeights() {
        return columnWeights;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());
        // Fills the imageView field inherited from ImageCell.
        imageView = builder.addHeadImageCell(getColumnWeights()[0]);
        nameText = builder.addTextCell(getColumnWeights()[1]);
        statusText = builder.addTextCell(getColumnWeights()[2]);
        periodText = builder.addTextCell(getColumnWeights()[3]);
        roomText = builder.addTextCell(getColumnWeights()[4]);
        teacherText = builder.addTextCell(getColumnWeights()[5]);
        // Unlike the row holders, the tag here is this cell itself, so later binding reads the
        // same fields set above.
        builder.getView().setTag(this);
        return builder.getView();
    }

    @Override
    public void bind(int position, Object value, boolean isSelected) {
        // Any other value, including null, leaves the views as they were, so a recycled row keeps
        // its earlier text.
        if (value instanceof SUserLecture) {
            SUserLecture lecture = (SUserLecture) value;

            statusText.setText(StatusTexts.getLectureStatusText(lecture.getLectureStatus()));
            // String.valueOf turns the number into text; a bare int passed to setText would be
            // read as a string resource id.
            periodText.setText(String.valueOf(lecture.getConsumedPeriod()));
        }
    }

}
