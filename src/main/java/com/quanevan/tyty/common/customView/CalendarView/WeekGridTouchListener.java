package com.quanevan.tyty.common.customView.CalendarView;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the grid's touches to the week view's gesture detector, so a fling changes the week.
 */
class WeekGridTouchListener implements View.OnTouchListener {
    private final WeekView weekView;

    WeekGridTouchListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return weekView.gestureDetector.onTouchEvent(event);
    }
}
