package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.icu.text.SimpleDateFormat;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;

/**
 * Gives the Chinese lunar day of a solar date, as the calendars draw it under the day number.
 */
class LunarCalendarHelper {

    private final SimpleDateFormat dayFormat;
    private final GregorianCalendar solar = new GregorianCalendar();

    LunarCalendarHelper() {
        ULocale locale = new ULocale("zh@calendar=chinese");
        dayFormat = new SimpleDateFormat("d", "d=hanidays", locale);
        dayFormat.setCalendar(new ChineseCalendar());
    }

    /**
     * @param month 1-based, as the callers pass month + 1
     */
    String getLunarText(int year, int month, int day) {
        solar.clear();
        solar.set(year, month - 1, day);
        return dayFormat.format(solar.getTime());
    }
}
