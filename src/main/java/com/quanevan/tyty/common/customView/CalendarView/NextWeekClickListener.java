/*
 * Handles a click on the arrow by asking the calendar for the following week, passing 0 unchanged
 * to showNextWeek.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;

/**
 * Arrow button: slides in the next week.
 */
class NextWeekClickListener implements View.OnClickListener {
    private final CalendarView calendarView;

    NextWeekClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        calendarView.showNextWeek(0);
    }
}
