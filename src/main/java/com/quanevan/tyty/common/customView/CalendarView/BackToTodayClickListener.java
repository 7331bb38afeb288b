package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;

/**
 * Steps back to the starting week (today's), one week at a time; arriving there reports the
 * selected day again.
 */
class BackToTodayClickListener implements View.OnClickListener {
    private final CalendarView calendarView;

    BackToTodayClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        while (calendarView.weekOffset < 0) {
            calendarView.showPreviousWeek(0);
        }
        while (calendarView.weekOffset > 0) {
            calendarView.showNextWeek(0);
        }
    }
}
