package com.quanevan.tyty.inst.ui.homework.schedule;

/**
 * Called only after the range check in either dialog has passed.
 */
public interface DateConfirmListener {

    /**
     * @param note The title text entered in the dialog.
     * @param startDate The selected start date.
     * @param deadline The selected end date.
     */
    void onDateConfirmed(String note, String startDate, String deadline);
}
