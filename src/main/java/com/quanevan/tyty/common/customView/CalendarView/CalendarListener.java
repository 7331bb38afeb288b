package com.quanevan.tyty.common.customView.CalendarView;

/**
 * Told by CalendarView when a day is chosen (month 1..12) and when a vertical fling asks to fold
 * (false) or unfold the calendar.
 */
public interface CalendarListener {
    void onDateSelected(int year, int month, int day);

    void onToggle(boolean open);
}
