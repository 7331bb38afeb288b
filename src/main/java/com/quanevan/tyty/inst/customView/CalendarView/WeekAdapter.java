/*
 * Grid adapter for one calendar week: it derives the seven day numbers of a given week of a given
 * month and styles each cell for today and for the selected column. The constructor caches month
 * facts through CalendarHelper in updateMonthState, which must run before fillDayLabels reads
 * them. Week 1 is the row holding the 1st, padded in front with the previous month's last days,
 * and later weeks count on from there. bindDayView styles a cell and is also called by subclasses
 * with their own text, while WeekView reads dayLabels, getDisplayYear and getDisplayMonth to
 * report a column's date.
 */
package com.quanevan.tyty.inst.customView.CalendarView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WeekAdapter extends BaseAdapter {
    private static String TAG = "ZzL";

    private boolean leapYear = false; // 是否为闰年
    private int daysInMonth = 0; // 某月的天数
    private int firstWeekday = 0; // 某月第一天为星期几
    private int anchorWeekday = 0; // 某月最后一天是星期几
    private int daysInNextMonth = 0; 
    private int daysInPrevMonth = 0;
    private int reserved = 0;
    private CalendarHelper calendarHelper = null; // 日历工具类
    private Resources resources = null;
    private Drawable background = null;
    /**
     * Day-of-month labels for the seven columns, indexed by weekday 0..6.
     */
    public String[] dayLabels = new String[7]; // 存储这一周7天的日期
    /**
     * An unpadded month and day in this pattern make today's parts match String.valueOf of ints,
     * which is what bindDayView compares them with.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    public int initialPosition = -1;

    private String todayDateString = ""; // 当前日期时间
    private String todayDayString = "";
    private String todayYearString = "";
    private String todayMonthString = "";

    private String currentYearString = "";
    private String currentMonthString = "";
    private String currentWeekString = "";
    private String todayDayOfMonthString = "";
    public int selectedIndex = -1; // 某一天的位置
    private int monthIndex = 0;
    private int weekIndex = 0;
    private int monthValue = 0;
    public Context context;
    private boolean highlightToday;
    private int leadingCount = 0;
    private int trailingCount = 0;
    private int totalCells = 0;
    private int rowCount = 0;

    /**
     * Splits today's date into year, month and day strings for later comparisons; the other
     * constructors run this first.
     */
    public WeekAdapter() {
        Date date = new Date();
        todayDateString = dateFormat.format(date);

        todayYearString = todayDateString.split("-")[0];
        todayMonthString = todayDateString.split("-")[1];
        todayDayString = todayDateString.split("-")[2];
        monthValue = Integer.parseInt(todayMonthString);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public WeekAdapter(Context context, Resources resources, int year_c, int month_c,
                       int weekIndex_c, int currentMonthWeeks,
                       int selectpos, boolean highlightToday) {
        this();
        this.context = context;
        this.resources = resources;
        this.weekIndex = weekIndex_c;
        this.highlightToday = highlightToday;
        this.initialPosition = selectpos;
        calendarHelper = new CalendarHelper();

        anchorWeekday = calendarHelper.weekdayOf(year_c, month_c, calendarHelper.daysInMonth(calendarHelper.isLeapYear(year_c), month_c));
        Log.i(TAG, "week_c:" + weekIndex_c);

        currentYearString = String.valueOf(year_c);
        currentMonthString = String.valueOf(month_c);
        todayDayOfMonthString = String.valueOf(todayDayString);
        // The leap flag, month length, first weekday and neighbour month lengths must be set
        // before fillDayLabels reads them.
        updateMonthState(Integer.parseInt(currentYearString), Integer.parseInt(currentMonthString));
        currentWeekString = String.valueOf(weekIndex_c);
        fillDayLabels(Integer.parseInt(currentYearString), Integer.parseInt(currentMonthString), Integer.parseInt(currentWeekString));

        selectedIndex = findTodayIndex(); // 这一周中的哪一天是今天
    }

    public WeekAdapter(Context context, Resources resources, int year_c, int month_c,
                       int weekIndex_c, int currentMonthWeeks,
                       int selectpos, boolean highlightToday, boolean setCurrentDay) {
        this(context, resources, year_c, month_c, weekIndex_c, currentMonthWeeks, selectpos, highlightToday);
        // With setCurrentDay false, no column starts selected; WeekView then picks one with
        // setSelectedIndex.
        if (setCurrentDay) {
            selectedIndex = findTodayIndex(); // 这一周中的哪一天是今天
        } else {
            selectedIndex = -1;
        }
    }

    /**
     * Returns today's weekday column 0..6, even when this week does not contain today, and also
     * stores it in selectedIndex, so any call resets a selection made through setSelectedIndex.
     */
    public int findTodayIndex() {
        int todayWeekday = calendarHelper.weekdayOf(Integer.parseInt(todayYearString), Integer.parseInt(todayMonthString), Integer.parseInt(todayDayString));
        if (todayWeekday == 7) {
            selectedIndex = 0;
        } else {
            selectedIndex = todayWeekday;
        }
        return selectedIndex;
    }

    /**
     * When highlightToday is set (WeekView passes true for week 1), columns before the month's
     * first weekday hold the previous month's days, so they report the month before, wrapping 1 to
     * 12. Otherwise every column reports the current month. Example: first weekday 5 puts columns
     * 0..4 in the previous month and columns 5 and 6 in this one.
     */
    public int getDisplayMonth(int position) {
        int firstDayWeek = calendarHelper.firstWeekday(Integer.parseInt(currentYearString), Integer.parseInt(currentMonthString));
        if (highlightToday) {
            if (firstDayWeek == 7) {
                return Integer.parseInt(currentMonthString);
            } else {
                if (position < firstDayWeek) {
                    return Integer.parseInt(currentMonthString) - 1 == 0 ? 12 : Integer.parseInt(currentMonthString) - 1;
                } else {
                    return Integer.parseInt(currentMonthString);
                }
            }
        } else {
            return Integer.parseInt(currentMonthString);
        }
    }


    /**
     * Uses the same column split as getDisplayMonth; a leading column reports the previous year
     * only when the current month is January.
     */
    public int getDisplayYear(int position) {
        int firstDayWeek = calendarHelper.firstWeekday(Integer.parseInt(currentYearString), Integer.parseInt(currentMonthString));
        if (highlightToday) {
            if (firstDayWeek == 7) {
                return Integer.parseInt(currentYearString);
            } else {
                if (position < firstDayWeek) {
                    return Integer.parseInt(currentMonthString) - 1 == 0 ? Integer.parseInt(currentYearString) - 1 : Integer.parseInt(currentYearString);
                } else {
                    return Integer.parseInt(currentYearString);
                }
            }
        } else {
            return Integer.parseInt(currentYearString);
        }

    }

    // 更新月份状态
    public void updateMonthState(int year, int month) {
        leapYear = calendarHelper.isLeapYear(year);
        daysInMonth = calendarHelper.daysInMonth(leapYear, month);
        firstWeekday = calendarHelper.firstWeekday(year, month);
        // For January, month-1 is 0, which CalendarHelper answers with the length it has just
        // computed, 31.
        daysInPrevMonth = calendarHelper.daysInMonth(leapYear, month - 1);
        daysInNextMonth = calendarHelper.daysInMonth(leapYear, month + 1);
    }

    // 存储每个item的日期信息，便于根据点击获取年月日数据
    public void fillDayLabels(int year, int month, int weekIndex) {
        // Week 1 puts the previous month's last days in the columns before firstWeekday. With
        // firstWeekday 5 and a 29-day previous month, columns 0..4 read 25..29 and columns 5 and 6
        // read 1 and 2.
        for (int i = 0; i < dayLabels.length; i++) {
            if (firstWeekday == 7) {
                dayLabels[i] = String.valueOf(i + 1 + (weekIndex - 1) * 7);
            } else {
                if (weekIndex == 1) {
                    if (i < firstWeekday) {
                        dayLabels[i] = String.valueOf(daysInPrevMonth - (firstWeekday - (i + 1)));
                    } else {
                        dayLabels[i] = String.valueOf(i - firstWeekday + 1);
                    }
                } else {
                    // Later weeks start at 8 - firstWeekday + 7*(weekIndex-2), so with
                    // firstWeekday 5, week 2 reads 3..9. Labels are not wrapped past the month's
                    // length; WeekView shows such a row as the next month's week 1 instead.
                    dayLabels[i] = String.valueOf(7 - firstWeekday + 1 + i + (weekIndex - 2) * 7);
                }
            }

        }
    }

    /**
     * Returns the adapter's own array, not a copy.
     */
    public String[] getDayLabels() {
        return dayLabels;
    }

    @Override
    public int getCount() {
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        bindDayView(dayLabels[position], v, position);
        return v;
    }

    /**
     * num is only the text shown; the today test uses dayLabels[position], so subclasses can add
     * to the text. Every branch sets the same text colour, and only the selected state and
     * background differ.
     */
    public void bindDayView(String num, View v, int position) {

        TextView gridcell = (TextView) v.findViewById(R.id.tv_calendar);
        gridcell.setText(num);
        // A cell is today when its label, the shown year and the shown month all match today,
        // excluding week-1 leading cells. With today the 29th, a leading 29 from the previous
        // month would otherwise match.
        if (dayLabels[position].equals(todayDayOfMonthString)
                && !(weekIndex == 1 && firstWeekday != 7 && position < firstWeekday)
                && currentYearString.equals(todayYearString)
                && currentMonthString.equals(todayMonthString)) {
            // Today's cell gets the orange background while another column is selected, and the
            // circle when it is itself selected or nothing is.
            if (selectedIndex != position && selectedIndex != -1) {
                gridcell.setSelected(true);
                gridcell.setTextColor(SkinFacade.getSkinColorId(R.color.tab_top_title_color_selected));
                SkinFacade.setViewBackground(gridcell, R.drawable.ls_orange_bg);
            } else {
                gridcell.setSelected(true);
                gridcell.setTextColor(SkinFacade.getSkinColorId(R.color.tab_top_title_color_selected));
                SkinFacade.setViewBackground(gridcell, R.drawable.bg_circle_switch_role);
            }
        } else {
            // Other cells show the circle only when selected, and otherwise a transparent
            // background.
            if (selectedIndex == position) {
                gridcell.setSelected(true);
                gridcell.setTextColor(SkinFacade.getSkinColorId(R.color.tab_top_title_color_selected));
                SkinFacade.setViewBackground(gridcell, R.drawable.bg_circle_switch_role);
            } else {
                gridcell.setSelected(false);
                gridcell.setTextColor(SkinFacade.getSkinColorId(R.color.tab_top_title_color_selected));
                gridcell.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
