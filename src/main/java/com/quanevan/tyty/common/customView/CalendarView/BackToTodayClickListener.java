package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;

/**
 * Back-to-today button: returns the calendar to the starting week.
 */
class BackToTodayClickListener implements View.OnClickListener {
    private final CalendarView calendarView;

    BackToTodayClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onClick(View v) {
        calendarView.backToday();
    }
}
