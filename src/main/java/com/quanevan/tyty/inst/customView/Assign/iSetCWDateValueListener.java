/*
 * Adds a callback for the quick date option chosen in AssignDateDialog.
 */
package com.quanevan.tyty.inst.customView.Assign;

public interface iSetCWDateValueListener extends DateSelectCallback {

    void onDateOptionSelected(kOption option_);

    public enum kOption {
        kToday, kTomarrow, kWeekly, kMonth, kCustom
    }
}
