package com.quanevan.tyty.inst.customView.pickerView;

import android.view.View;

import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;

/**
 * Callbacks of the options mode of DatePickerDialog.
 */
public class OptionsPickerListeners {

    public interface OnOptionsSelectListener {
        /** Items of a level without options are null. */
        void onOptionsSelect(PickerItem option1, PickerItem option2, PickerItem option3, View v);
    }
}
