/*
 * Handles a tap on the calendar grid. It records the tapped position as selected and redraws the
 * grid. It writes the date into the header as year 年 month 月 day 日 and passes the date to the
 * listener.
 */
package com.quanevan.tyty.common.customView.CalendarView;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped day becomes the selection: the header shows it and the listener gets its date.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final CalendarView calendarView;

    GridItemClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarView c = calendarView;
        c.selectedPosition = position;
        c.adapter.setSelectedIndex(position);
        c.adapter.notifyDataSetChanged();
        int year = c.adapter.getDisplayYear(position);
        int month = c.adapter.getDisplayMonth(position);
        // The day comes from the label at the same position, so dayLabels must line up with the
        // adapter's positions, and each label must parse as an integer for the listener call.
        String day = c.dayLabels[position];
        c.dateText.setText(year + "年" + month + "月" + day + "日");
        // The listener is optional; without one, only the view updates.
        if (c.listener != null) {
            c.listener.onDateSelected(year, month, Integer.valueOf(day));
        }
    }
}
