/*
 * Holds the day label and icon of a serial-day row, inflating layout_serial_day and finding both
 * views once in the constructor.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class DaysViewHolder extends ViewHolderBase {

    public ImageView iconView;
    public TextView daysView;

    public DaysViewHolder(ViewGroup parent, int layoutId) {

        super(R.layout.layout_serial_day, parent, layoutId);

        daysView = findView(R.id.serial_days);
        iconView = findView(R.id.serial_iv_icon);
    }
}
