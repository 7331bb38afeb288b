/*
 * Holds the three text views of one level test report row. createView inflates the row layout,
 * finds the date, report and score views and stores the holder as the view's tag.
 * LevelTestListController.bindView reads that tag to fill the row. bind and setSelected are empty,
 * so all binding happens in the controller.
 */
package com.quanevan.tyty.inst.ui.leveltest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;

public class LevelTestReportCell extends CellBase {

    public TextView dateTv;
    public TextView scoreTv;
    public TextView reportTv;

    public static View createView(LayoutInflater inflater, ViewGroup parent) {

        final LevelTestReportCell cell = new LevelTestReportCell();

        View convertView = inflater.inflate(R.layout.cell_stage_level_test_report, parent, false);

        cell.dateTv = (TextView) convertView.findViewById(R.id.test_date_tv);
        cell.reportTv = (TextView) convertView.findViewById(R.id.test_report_tv);
        cell.scoreTv = (TextView) convertView.findViewById(R.id.test_score_tv);

        // Without this tag, bindView's instanceof check fails and the row stays blank.
        convertView.setTag(cell);

        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to createView so both creation paths return a tagged view.
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object item, boolean isSelected) {

    }

    @Override
    public void setSelected(boolean selected) {

    }
}
