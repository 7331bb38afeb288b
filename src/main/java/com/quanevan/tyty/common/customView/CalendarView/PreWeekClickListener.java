/*
 * Handles a click on the arrow by asking the calendar for the preceding week, passing 0 unchanged
 * to showPreviousWeek.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;

/**
 * Arrow button: slides in the previous week.
 */
class PreWeekClickListener implements View.OnClickListener {
    private final CalendarView calendarView;

    PreWeekClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        calendarView.showPreviousWeek(0);
    }
}
