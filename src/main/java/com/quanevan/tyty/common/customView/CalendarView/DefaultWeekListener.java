package com.quanevan.tyty.common.customView.CalendarView;

/**
 * Listener a WeekView holds until setOnGetDateListener is called: selections go nowhere.
 */
class DefaultWeekListener implements com.quanevan.tyty.inst.customView.CalendarView.WeekView.DateSelectListener {
    private final WeekView weekView;

    DefaultWeekListener(WeekView weekView) {
        this.weekView = weekView;
    }

    @Override
    public void onDateSelected(int position, int year, int month, int day) {
    }
}
