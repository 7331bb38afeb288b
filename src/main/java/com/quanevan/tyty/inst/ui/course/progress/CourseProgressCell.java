/*
 * Describes one row of the course progress list. createView builds six weighted columns through
 * CellBuilder and stores the CourseProgressCell holder as the row view's tag, and the list page
 * later reads that tag to fill the text views. getColumnWeights is the shared source of column
 * widths for both rows and the list header.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseProgressCell extends ImageCell {
    public TextView title;
    public TextView progress;
    public TextView teacher;
    public TextView dateRange;
    public TextView status;
    public ColorFiltImageView deleteIcon;

    /**
     * Weights by column: title 7, progress 6, teacher 5, date range 4, status 5, delete button 2.
     * A new array is returned on each call, so a caller cannot change the widths for others.
     */
    public static int[] getColumnWeights() {
        return new int[] { 7, 6, 5, 4, 5,2};
    }

    public CourseProgressCell() {
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());
        CourseProgressCell cell = new CourseProgressCell();
        cell.title = builder.addTextCellWithLines(CourseProgressCell.getColumnWeights()[0],2);
        cell.progress = builder.addTextCellWithLines(CourseProgressCell.getColumnWeights()[1],2);
        cell.teacher = builder.addTextCell(CourseProgressCell.getColumnWeights()[2]);
        cell.dateRange = builder.addTextCell(CourseProgressCell.getColumnWeights()[3]);
        cell.status = builder.addTextCellWithLines(CourseProgressCell.getColumnWeights()[4],2);
        cell.deleteIcon = builder.addCircleButtonCell(CourseProgressCell.getColumnWeights()[5],R.drawable.ls_icon_material_delete);
        // Starts GONE; the list page's binding later switches it to VISIBLE or INVISIBLE.
        cell.deleteIcon.setVisibility(View.GONE);
        builder.getView().setTag(cell);

        SkinFacade.setViewBackgroundDrawable(builder.getView(),R.drawable.bg_btn_press);

        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    /**
     * Left empty because rows are filled by the list page's bindView through the tagged holder.
     */
    @Override
    public void bind(int index, Object data, boolean busyScrolling) {

    }
}
