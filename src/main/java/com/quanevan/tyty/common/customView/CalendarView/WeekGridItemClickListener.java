package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped day checks the weekday radio of its column, which selects the day.
 */
class WeekGridItemClickListener implements AdapterView.OnItemClickListener {
    private final WeekView weekView;

    WeekGridItemClickListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        weekView.setPosition(position);
    }
}
