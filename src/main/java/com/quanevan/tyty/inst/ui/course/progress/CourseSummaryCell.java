/*
 * Builds a four-column course summary row with CellBuilder and tags the row view with a new
 * CourseSummaryCell that holds its text views. The last, widest column comes from the
 * cell_textview_delete layout, which supplies both a text view and a delete view. bind does
 * nothing, so callers fill the fields through the tag.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class CourseSummaryCell extends ImageCell {
    public TextView firstView;
    public TextView secondView;
    public TextView thirdView ;
    public TextView deleteText;
    public View deleteView;

    /**
     * Weights 7, 6, 5 and 12 out of 30, so the delete column takes 12/30 of the row.
     */
    private static final int[] columnWidths = { 7, 6, 5, 12 } ;
    public static int[] getColumnWidths() {
        return columnWidths;
    }

    public CourseSummaryCell(){
        super(R.drawable.ls_book_default) ;
    }

    public static View inflateRow(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());

        CourseSummaryCell cell = new CourseSummaryCell();
        cell.firstView = builder.addTextCellWithLines(getColumnWidths()[0], 2);
        // thirdView sits in the second column and secondView in the third, with three lines, so
        // the field names do not follow column order.
        cell.thirdView = builder.addTextCellWithLines(getColumnWidths()[1], 2);
        cell.secondView = builder.addTextCellWithLines(getColumnWidths()[2], 3);
        // deleteText and deleteView are both looked up inside this inflated layout, not in the row
        // as a whole.
        View inflatedView = builder.addInflatedCell(getColumnWidths()[3], R.layout.cell_textview_delete);
        cell.deleteText = (TextView) inflatedView.findViewById(R.id.cell_textview_tv);
        cell.deleteView = inflatedView.findViewById(R.id.cell_textview_delete);
        builder.getView().setTag(cell);
        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateRow(inflater,parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
    }
}
