/*
 * Builds a table-style book row with CellBuilder, taking each column's share from columnWidths: a
 * title, a two-line subtitle, a value, an edit button, an optional view button and a delete icon.
 * inflateRow creates a new BookItemCell, keeps the built views on it and tags the row view with
 * it, so an adapter can fetch the fields later. bind does nothing, so the caller fills the views.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class BookItemCell extends ImageCell {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView ;
    public Button editButton;
    public Button viewButton;
    public ImageView deleteIcon;


    /**
     * Relative weights by column, from 0 for the title to 5 for the delete icon, 32.5 in total.
     * With every column present, the subtitle gets 12/32.5 of the row. The array is public and
     * static, so changing it changes every row.
     */
    public static float[] columnWidths = { 3, 12, 5, 5, 5, 2.5f } ;

    public BookItemCell(){
        super(R.drawable.ls_book_default) ;
    }

    public static View inflateRow(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext(), false);
        builder.setMarginEnabled(false);

        BookItemCell cell = new BookItemCell();
        cell.titleView = builder.addTextCell(columnWidths[0]);
        cell.subtitleView = builder.addTextCellWithLines(columnWidths[1], 2);
        cell.valueView = builder.addTextCell(columnWidths[2]);
        cell.editButton = builder.addButtonCell(columnWidths[3], R.string.button_b_ji_bian);
        // For view-restricted sessions viewButton stays null and the row has no such column, so
        // callers must check it for null.
        if(!AppGlobals.userSession.isViewRestricted()) {
            cell.viewButton = builder.addButtonCell(columnWidths[4], R.string.description_c_kan);
        }
        cell.deleteIcon = builder.addCircleButtonCell(columnWidths[5], R.drawable.ls_icon_material_delete);

        builder.getView().setTag(cell);

        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateRow(inflater,parent) ;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        // do nothing
    }
}
