/*
 * Makes the week's radio buttons act as one group: checking one unchecks all the others and
 * selects the day at its position.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Weekday radio: when checked, the other radios are unchecked and its column's day is selected.
 */
class WeekCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final WeekView weekView;
    private final int position;
    private final RadioButton button;

    WeekCheckedChangeListener(WeekView weekView, int position, RadioButton button) {
        this.weekView = weekView;
        this.position = position;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also calls this listener. Returning here keeps those calls, including the
        // ones made by the loop below, from selecting a day.
        if (!isChecked) {
            return;
        }
        for (RadioButton other : weekView.radioButtons) {
            // Compared by identity, so the button that was just checked stays checked.
            if (other != button) {
                other.setChecked(false);
            }
        }
        weekView.selectDay(position);
    }
}
