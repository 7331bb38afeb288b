/*
 * Holds the views of one attendance row inflated from cell_attend_item: a name, head and bottom
 * dividers, and nine item text views. inflate creates a fresh AttendItemCell, fills its fields
 * from the inflated layout and stores it as the view's tag, so callers read the cell back through
 * getTag and fill the views themselves; bind does nothing.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class AttendItemCell extends ImageCell {
    /**
     * Nine slots, one for each of attend_item_0 through attend_item_8 looked up in inflate.
     */
    public TextView[] itemViews = new TextView[9] ;
    public View headDivider;
    public View bottomDivider ;
    public TextView nameView;

    public AttendItemCell(){
        super(R.drawable.ls_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_attend_item, null);
        // The new cell, not this instance, receives the looked-up views and becomes the row's tag.
        AttendItemCell cell = new AttendItemCell();
        cell.headDivider = view.findViewById(R.id.head_divider);
        cell.bottomDivider = view.findViewById(R.id.bottom_divider);

        cell.nameView = (TextView) view.findViewById(R.id.attend_item_name);

        cell.itemViews[0] = (TextView) view.findViewById(R.id.attend_item_0);
        cell.itemViews[1] = (TextView) view.findViewById(R.id.attend_item_1);
        cell.itemViews[2] = (TextView) view.findViewById(R.id.attend_item_2);
        cell.itemViews[3] = (TextView) view.findViewById(R.id.attend_item_3);
        cell.itemViews[4] = (TextView) view.findViewById(R.id.attend_item_4);
        cell.itemViews[5] = (TextView) view.findViewById(R.id.attend_item_5);
        cell.itemViews[6] = (TextView) view.findViewById(R.id.attend_item_6);
        cell.itemViews[7] = (TextView) view.findViewById(R.id.attend_item_7);
        cell.itemViews[8] = (TextView) view.findViewById(R.id.attend_item_8);
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }

    /**
     * Blanks all nine item views. It relies on inflate having filled every slot, because a null
     * entry would throw a NullPointerException.
     */
    public void clearItems() {
        for (TextView itemView : itemViews) {
            itemView.setText("");
        }
    }
}
