package com.quanevan.tyty.common.customView.CalendarView;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the grid's touches to the calendar's gesture detector, so a fling changes the week.
 */
class GridTouchListener implements View.OnTouchListener {
    private final CalendarView calendarView;

    GridTouchListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return calendarView.gestureDetector.onTouchEvent(event);
    }
}
