/*
 * Calendar arithmetic for the custom calendar: Gregorian leap years, month lengths, and weekdays
 * numbered 0 for Sunday through 6 for Saturday. The month-length and weekday methods also keep
 * their last result in fields of the instance.
 */
package com.quanevan.tyty.inst.customView.CalendarView;

import java.util.Calendar;

/**
 * 自定义日历辅助类，进行闰年、月天数及星期的相关计算
 */
public class CalendarHelper {

	private int monthDays = 0; // 该月的日数

	private int firstDayIndex = 0; // 该月的第一天是星期几

	private int dateWeekday = 0; // 给定时间是星期几

	/**
	 * 是否为闰年
	 * 
	 * @param year
	 * @return
	 */
	public boolean isLeapYear(int year) {
		// Century years are leap only when divisible by 400, so 1900 is not a leap year and 2000
		// is.
		if (year % 100 != 0) {
			if (year % 4 == 0) {
				return true;
			}
		} else {
			if (year % 400 == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 某月的天数
	 * 
	 * @param leapYear
	 * @param month
	 * @return
	 */
	public int daysInMonth(boolean leapYear, int month) {
		// A month outside 1..12 matches no case and returns the value left in monthDays by the
		// last call on this instance, or 0 if there was none.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			monthDays = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			monthDays = 30;
			break;
		case 2:
			if (leapYear) {
				monthDays = 29;
			} else {
				monthDays = 28;
			}
		}
		return monthDays;
	}

	/**
	 * 某月的第一天为星期几
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public int firstWeekday(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so the 1-based month is shifted down by one.
		c.set(year, month - 1, 1);
		// calendar中定义的,1~7表示星期日~星期六
		firstDayIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
		return firstDayIndex;
	}
	
	
	
	public int weekdayOf(int year, int month,int day){
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day);
		// calendar中定义的,1~7表示星期日~星期六
		dateWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
		return dateWeekday;
	}

}
