/*
 * Builds a three-column row for one course user (name, attendance, consumption) and fills it from
 * an SUserCourse. inflateCourseCell creates a new cell, keeps its text views and tags the row with
 * it. bind then writes the display name, the attendance and the consumption truncated to two
 * decimals.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

import com.quanevan.service.social.model.course.SUserCourse;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class CourseUserCell extends ImageCell {
    private TextView nameView;
    private TextView attendanceView;
    private TextView consumingView;

    public CourseUserCell() {
        super(R.drawable.ls_head);
    }

    public static View inflateCourseCell(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());

        CourseUserCell cell = new CourseUserCell();
        // Weights 12, 9 and 9 match the header widths added in CourseUsersPage.initViews, so
        // header and rows line up.
        cell.nameView = builder.addTextCell(12f);
        cell.attendanceView = builder.addTextCell(9f);
        cell.consumingView = builder.addTextCell(9f);

        builder.getView().setTag(cell);

        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateCourseCell(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

        // Data of any other type leaves the views unchanged.
        if (data instanceof SUserCourse) {
            SUserCourse userCourse = (SUserCourse) data;
            UserNameHelper.setDisplayName(nameView, userCourse.user);
            attendanceView.setText(userCourse.attendance);
            consumingView.setFilters(NumberInputUtils.createDecimalFilters());
            // setScale with ROUND_DOWN truncates toward zero: 1.239 shows as 1.23 and -1.239 as
            // -1.23. A null consuming would throw here.
            consumingView.setText(String.valueOf(userCourse.consuming.setScale(2, BigDecimal.ROUND_DOWN)));
        }

    }
}
