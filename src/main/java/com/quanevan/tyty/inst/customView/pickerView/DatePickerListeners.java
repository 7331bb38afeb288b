package com.quanevan.tyty.inst.customView.pickerView;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of the date mode of DatePickerDialog.
 */
public class DatePickerListeners {

    public interface OnDateSetListener {
        void onDateSet(Date date, View view);
    }
}
