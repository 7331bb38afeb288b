/*
 * Parses, formats and compares date and time strings and builds display labels such as weekday
 * names, AM/PM markers, date ranges and countdown text. DatePatternHelper wraps one pattern and
 * builds a new SimpleDateFormat on most calls, so the shared static helpers below hold no mutable
 * formatter state between calls. Some methods read the current moment from
 * AppGlobals.appState.serverClock and others from the device clock via new Date() or
 * Calendar.getInstance(). Parse failures are mostly caught and turned into "", 0, false, -1 or the
 * current time rather than thrown. All display words come from resource strings through
 * SkinFacade.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SpanHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Static entry point: ready-made helpers for the common patterns plus static conversions that take
 * patterns as arguments.
 */
public class DateTimeUtils {

    /**
     * Read once when the class is initialised, so a later change of the default locale does not
     * reach the formatters built from it.
     */
    private static final Locale defaultLocale = Locale.getDefault();

    /**
     * Helper for plain "yyyy-MM-dd" day strings; formatShortDate and formatDateRange always parse
     * through this one, whatever helper they are called on.
     */
    public static DatePatternHelper dayFormatter = new DatePatternHelper("yyyy-MM-dd", "2099-12-31");

    public static DatePatternHelper dateTimeFormatter = new DatePatternHelper("yyyy-MM-dd HH:mm:ss", "2099-12-31 00:00:00");

    /**
     * Same pattern as dateTimeFormatter; formatShortDateTime always parses through this instance.
     */
    public static DatePatternHelper timestampFormatter = new DatePatternHelper("yyyy-MM-dd HH:mm:ss", "2099-12-31 00:00:00");

    public static DatePatternHelper shortDateTimeFormatter = new DatePatternHelper("MM/dd HH:mm", "2099-12-31 00:00:00");

    public static DatePatternHelper timeFormatter = new DatePatternHelper("HH:mm", "00:00");

    public static DatePatternHelper time12Formatter = new DatePatternHelper("hh:mm", "00:00");

    /**
     * Backing store for sharedDayFormat(); each thread sets its own SimpleDateFormat on first use,
     * because one SimpleDateFormat must not be shared across threads.
     */
    private static ThreadLocal<SimpleDateFormat> sharedDateFormat = new ThreadLocal<>();

    /**
     * Binds one date pattern to comparisons, offsets and formatting; each method builds its
     * formatter from that pattern unless it names a fixed one.
     */
    public static class DatePatternHelper {
        /**
         * Only the pattern is stored; the second argument has no effect on any method shown.
         */
        public DatePatternHelper(String pattern, String defaultValue) {
            this.pattern = pattern;
        }

        /**
         * Gives each thread its own "yyyy-MM-dd HH:mm:ss" formatter, created by initialValue on
         * that thread's first get().
         */
        private static final ThreadLocal<SimpleDateFormat> dateTimeThreadFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return createFormat();
            }

            protected SimpleDateFormat createFormat() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        };

        private static final ThreadLocal<SimpleDateFormat> dateThreadFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return createFormat();
            }

            protected SimpleDateFormat createFormat() {
                return new SimpleDateFormat("yyyy-MM-dd");
            }
        };

        /**
         * The SimpleDateFormat pattern every instance method parses with or formats to, unless a
         * method names its own.
         */
        private String pattern;

        /**
         * Returns defaultValue for null or empty input; otherwise drops the year when it matches
         * the current device year. Example: a date in the current year with month 3 and day 7
         * gives "03/07", one from another year gives "yy/03/07" with its two-digit year.
         */
        public String formatShortDate(String dateString, String defaultValue) {
            if (TextUtils.isEmpty(dateString)) {
                return defaultValue;
            }

            Date now = new Date();

            SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", defaultLocale);
            String year = yearFormatter.format(now);

            // Parsed as "yyyy-MM-dd" with "/" turned into "-"; an unparsable string becomes the
            // current time and so is shown in the current-year form.
            Date date = DateTimeUtils.dayFormatter.parseDate(dateString);
            String dateYear = yearFormatter.format(date);

            SimpleDateFormat formatter;

            if (year.equals(dateYear)) {
                formatter = new SimpleDateFormat("MM/dd", defaultLocale);
            } else {
                formatter = new SimpleDateFormat("yy/MM/dd", defaultLocale);
            }
            return formatter.format(date);
        }

        /**
         * Uses an em dash as the placeholder for empty input.
         */
        public String formatShortDateDefault(String dateString) {
            return formatShortDate(dateString, "—");
        }

        /**
         * Same year rule as formatShortDate but keeps hours and minutes, e.g. "03/07 14:30" in the
         * current year or "yy/03/07 14:30" otherwise.
         */
        public String formatShortDateTime(String dateString, String defaultValue) {
            if (TextUtils.isEmpty(dateString)) {
                return defaultValue;
            }

            Date now = new Date();

            SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", defaultLocale);
            String year = yearFormatter.format(now);

            Date date = DateTimeUtils.timestampFormatter.parseDate(dateString);
            String dateYear = yearFormatter.format(date);

            SimpleDateFormat formatter;

            if (year.equals(dateYear)) {
                formatter = new SimpleDateFormat("MM/dd HH:mm", defaultLocale);
            } else {
                formatter = new SimpleDateFormat("yy/MM/dd HH:mm", defaultLocale);
            }
            return formatter.format(date);
        }

        public String formatShortDateTimeDefault(String dateString) {
            return formatShortDateTime(dateString, "—");
        }

        /**
         * Reads dateString with this helper's pattern and writes it with dstPattern; empty or
         * unparsable input yields "".
         */
        public String convertPattern(String dateString, String dstPattern) {
            return convertDate(dateString, this.pattern, dstPattern);
        }

        /**
         * Any failure, including an invalid pattern or a null date, yields "" instead of an
         * exception.
         */
        public String formatWithPattern(Date date, String pattern) {
            try {
                return new SimpleDateFormat(pattern, defaultLocale).format(date);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * True when date is at or before the start of today; both sides are parsed with this
         * helper's pattern.
         */
        public boolean isNotAfterToday(String date) throws NullPointerException {
            return isNotAfter(date, startOfToday());
        }

        /**
         * Strictly before the start of today; a string equal to startOfToday() gives false.
         */
        public boolean isBeforeToday(String date) throws NullPointerException {
            return isBefore(date, startOfToday());
        }

        /**
         * SimpleDateFormat.parse(String) only needs a parsable prefix, so trailing text after a
         * valid date still counts as parsable.
         */
        public boolean isParsable(String date) {
            if (date == null)
                return false;

            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date d = sdf.parse(date);
                return (d != null);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Both strings are parsed with this pattern and the resulting instants compared, so
         * differing text that resolves to the same moment counts as equal; a parse error gives
         * false.
         */
        public boolean isSameDate(String leftDate, String rightDate) throws NullPointerException {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date d1;
            Date d2;
            try {
                d1 = sdf.parse(leftDate);
                d2 = sdf.parse(rightDate);
                if (d1.equals(d2)) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Catches every Exception, so a null argument also yields false here.
         */
        public boolean isNotAfter(String leftDate, String rightDate) throws NullPointerException {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date d1 = sdf.parse(leftDate);
                Date d2 = sdf.parse(rightDate);
                return d1.before(d2) || d1.equals(d2);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Only ParseException is caught; other exceptions from parsing propagate to the caller.
         */
        public boolean isBefore(String leftDate, String rightDate) throws NullPointerException {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date d1 = sdf.parse(leftDate);
                Date d2 = sdf.parse(rightDate);
                return d1.before(d2);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        /** Whether the date (this helper's pattern) is after the given time in ms. */
        public boolean isAfter(String date, long timeMillis) {
            // Compares the parsed instant against an epoch-millisecond value; an unparsable string
            // gives false.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                return sdf.parse(date).getTime() > timeMillis;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Both inner checks compare against the startOfToday() string, so the result is true when
         * leftDate is at or before it and rightDate at or after it.
         */
        public boolean isBetweenToday(String leftDate, String rightDate) {
            return isNotAfter(leftDate, startOfToday()) && isNotAfter(startOfToday(), rightDate);
        }

        /**
         * Whole days from startDate to endDate; negative when endDate is earlier, 0 on a parse
         * failure.
         */
        public int daysBetween(String startDate, String endDate) { // 返回相隔天数
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date d1 = sdf.parse(startDate);
                Date d2 = sdf.parse(endDate);

                Calendar cal = Calendar.getInstance();
                cal.setTime(d1);
                // Adding the zone and DST offsets shifts each instant into local wall-clock
                // millis, so a daylight-saving change between the two dates does not shift the
                // count by an hour.
                long time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                cal.setTime(d2);
                long time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                // Integer division truncates toward zero: a 36-hour gap gives 1, a gap of -36
                // hours gives -1.
                long between_days = (time2 - time1) / (1000 * 3600 * 24);

                // Converts the long to int through text, which throws NumberFormatException if the
                // count falls outside the int range.
                return Integer.parseInt(String.valueOf(between_days));
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Counts from the start of today to endDate after both are written in this pattern.
         */
        public int daysUntilDate(String endDate) {
            String tmpStartDate = startOfToday();
            // Round-trips endDate through the pattern; an unparsable endDate becomes "", which
            // makes daysBetween return 0.
            String tmpEndDate = DateTimeUtils.reformatDate(endDate, pattern);
            return daysBetween(tmpStartDate, tmpEndDate);
        }

        /**
         * Null gives 0 without parsing.
         */
        public int daysLeftFromToday(String date) throws NullPointerException {
            if (date == null) {
                return 0;
            }

            Date now = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            try {

                // Formatting now and parsing it back drops whatever the pattern cannot hold; with
                // "yyyy-MM-dd" this yields local midnight, so the result counts calendar days.
                Date d1 = sdf.parse(sdf.format(now));
                Date d2 = sdf.parse(date);

                Calendar cal = Calendar.getInstance();
                cal.setTime(d1);
                long time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                cal.setTime(d2);
                long time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                long between_days = (time2 - time1) / (1000 * 3600 * 24);

                return Integer.parseInt(String.valueOf(between_days));
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Unlike most methods here, a bad string throws ParseException to the caller; the Calendar
         * uses the device's default zone.
         */
        public Calendar parseCalendar(String date) throws ParseException {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            Date d = sdf.parse(date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        }

        /**
         * Formats the Calendar's instant with this helper's pattern.
         */
        public String formatCalendar(Calendar calendar) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            Date now = calendar.getTime();
            return sdf.format(now);
        }

        public String formatDate(Date date) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            return sdf.format(date);
        }

        /**
         * "/" separators are rewritten to "-" first, so "2024/01/05"-style input matches a "-"
         * pattern; on a parse error the current device time is returned, never null.
         */
        public Date parseDate(String dataStr) {
            String tmpDateStr = dataStr.replace("/", "-");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            try {
                return sdf.parse(tmpDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return new Date();
            }
        }

        /**
         * @param offset 距离现在的天数, -1为一天前, 1为一天后
         * @return 获取到的日期串
         */
        @Deprecated
        public String formatDateOffsetDays(int offset) {
            // A zero offset leaves the calendar at the current device time.
            Calendar calendar = Calendar.getInstance();
            if (offset != 0) {
                calendar.add(Calendar.DATE, offset);
            }

            return formatCalendar(calendar);
        }

        /**
         * 使用 pattern 格式化当前时间前几天 或 几天后
         *
         * @param offset 正值为几天后, 负值为几天前
         */
        public String formatDateOffset(int offset) {
            return formatDate(offsetCalendar(offset).getTime());
        }

        /**
         * Current device time shifted by offset days; DAY_OF_YEAR rolls across year ends.
         */
        public static Calendar offsetCalendar(int offset) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, offset);
            return calendar;
        }

        /**
         * Seven days back from the current device time, written in this pattern.
         */
        public String dateOneWeekAgo() {
            return formatDateOffsetDays(-7);
        }

        /**
         * Maps Calendar's Sunday-first DAY_OF_WEEK to Monday = 1 through Sunday = 7; 0 only for a
         * value outside the seven constants.
         */
        public int toMondayBasedIndex(Calendar calendar, String pattern) {
            int idx;
            int which = calendar.get(Calendar.DAY_OF_WEEK);
            switch (which) {
                case Calendar.MONDAY:
                    idx = 1;
                    break;
                case Calendar.TUESDAY:
                    idx = 2;
                    break;
                case Calendar.WEDNESDAY:
                    idx = 3;
                    break;
                case Calendar.THURSDAY:
                    idx = 4;
                    break;
                case Calendar.FRIDAY:
                    idx = 5;
                    break;
                case Calendar.SATURDAY:
                    idx = 6;
                    break;
                case Calendar.SUNDAY:
                    idx = 7;
                    break;
                default:
                    idx = 0;
            }

            return idx;
        }

        /**
         * Returns the localized weekday word for the calendar; an unexpected DAY_OF_WEEK falls
         * back to Monday's word.
         */
        public String weekdayNameOf(Calendar calendar) {
            String name;
            int which = calendar.get(Calendar.DAY_OF_WEEK);
            switch (which) {
                case Calendar.MONDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_yi);
                    break;
                case Calendar.TUESDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_er);
                    break;
                case Calendar.WEDNESDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_san);
                    break;
                case Calendar.THURSDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_si);
                    break;
                case Calendar.FRIDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_wu);
                    break;
                case Calendar.SATURDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_liu);
                    break;
                case Calendar.SUNDAY:
                    name = SkinFacade.getSkinString(R.string.description_z_ri);
                    break;
                default:
                    name = SkinFacade.getSkinString(R.string.description_z_yi);
            }
            return name;

        }

        /**
         * Null gives null; the array is Sunday-first to line up with DAY_OF_WEEK minus one.
         */
        public String weekdayNameOfDate(Date date) {
            if (date == null) {
                return null;
            }
            String[] ss = new String[]{
                    SkinFacade.getSkinString(R.string.description_z_ri),
                    SkinFacade.getSkinString(R.string.description_z_yi),
                    SkinFacade.getSkinString(R.string.description_z_er),
                    SkinFacade.getSkinString(R.string.description_z_san),
                    SkinFacade.getSkinString(R.string.description_z_si),
                    SkinFacade.getSkinString(R.string.description_z_wu),
                    SkinFacade.getSkinString(R.string.description_z_liu)

            };

            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting one gives an index 0 to
            // 6; the clamp guards the lower bound only.
            int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) {
                w = 0;
            }
            return ss[w];
        }

        /**
         * Maps Calendar.AM_PM to the AM or PM resource string; any other value falls back to the
         * AM string.
         */
        public String amPmLabel(Calendar calendar) {
            switch (calendar.get(Calendar.AM_PM)) {
                case Calendar.AM:
                    return SkinFacade.getSkinString(R.string.description_s_wu);
                case Calendar.PM:
                    return SkinFacade.getSkinString(R.string.description_x_wu);
                default:
                    return SkinFacade.getSkinString(R.string.description_s_wu);
            }
        }

        /**
         * @param days 正值为几天后, 负值为几天前
         */
        public String shiftDays(String dateString, int days) {
            // Null means start from the current device time; an unparsable string returns "".
            try {
                Calendar calendar;
                if (dateString != null) {
                    calendar = parseCalendar(dateString);
                } else {
                    calendar = Calendar.getInstance();
                }
                if (days != 0) {
                    calendar.add(Calendar.DATE, days);
                }
                return formatCalendar(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * 移动月份
         *
         * @param months 移动的月份数， 正值为后几个月, 负值为前几个月
         * @return String
         */
        public String shiftMonths(String dateString, int months) {
            // Calendar.add with MONTH clamps the day to the target month's length, so day 31 plus
            // one month into a 30-day month gives day 30.
            try {
                Calendar calendar;
                if (dateString != null) {
                    calendar = parseCalendar(dateString);
                } else {
                    calendar = Calendar.getInstance();
                }
                if (months != 0) {
                    calendar.add(Calendar.MONTH, months);
                }
                return formatCalendar(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * 得到前一个月的第一天
         *
         * @return String
         */
        public String firstDayOfLastMonth() {
            // Works from the current device time and ignores this helper's parsing, using it only
            // to format the result.
            Calendar cale = Calendar.getInstance();

            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH);

            // Calendar months are zero-based, so January (0) wraps to December (11) of the
            // previous year.
            if (month == 0) {
                year -= 1;
                month = 11;
            } else {
                month -= 1;
            }
            cale.set(Calendar.YEAR, year);
            cale.set(Calendar.MONTH, month);

            // Calendar resolves fields when getTime() is called, so day 1 wins over any day that
            // would not fit the new month.
            cale.set(Calendar.DAY_OF_MONTH, 1);
            cale.set(Calendar.HOUR_OF_DAY, 0);
            cale.set(Calendar.MINUTE, 0);
            cale.set(Calendar.SECOND, 0);

            return formatDate(cale.getTime());
        }

        /**
         * Static and fixed to "yyyy-MM-dd", independent of any helper's pattern; one instance per
         * calling thread.
         */
        public static SimpleDateFormat sharedDayFormat() {
            if (sharedDateFormat.get() == null) {
                sharedDateFormat.set(new SimpleDateFormat("yyyy-MM-dd", defaultLocale));
            }
            return sharedDateFormat.get();
        }

        /**
         * Midnight of the device's current day written in this pattern; milliseconds are left as
         * they are but no pattern here prints them.
         */
        public String startOfToday() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            return formatDate(calendar.getTime());
        }

        /**
         * Uses the server clock value from AppGlobals, not the device clock.
         */
        public String formatNow() {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, defaultLocale);
            return DateTimeUtils.formatMillis(AppGlobals.appState.serverClock.getServerTime(), sdf);
        }

        /**
         * Compares year and day-of-year of the "yyyy-MM-dd" date against the server-clock time in
         * the device zone; a bad string throws ParseException.
         */
        public static boolean isToday(String date) throws ParseException {
            Calendar currentDay = Calendar.getInstance();
            currentDay.setTime(new Date(AppGlobals.appState.serverClock.getServerTime()));

            Calendar otherDay = Calendar.getInstance();
            otherDay.setTime(sharedDayFormat().parse(date));

            boolean sameYear = otherDay.get(Calendar.YEAR) == currentDay.get(Calendar.YEAR);
            // Day-of-year alone repeats every year, so the year check above is needed for a true
            // match.
            boolean sameDay = otherDay.get(Calendar.DAY_OF_YEAR) - currentDay.get(Calendar.DAY_OF_YEAR) == 0;
            return sameYear && sameDay;
        }

        /**
         * Both branches render the date as "yyyy/MM/dd"; only an exact text match with
         * startOfToday() wraps it in the today format string.
         */
        public String dayLabel(String date) {
            if (startOfToday().equals(date)) {
                return String.format(SkinFacade.getSkinString(R.string.description_j_tian_enq_s), convertPattern(date, "yyyy/MM/dd"));
            } else {
                return convertPattern(date, "yyyy/MM/dd");
            }
        }
    }

    /**
     * Parses and re-formats with the same pattern, normalising the text; an unparsable date gives
     * "".
     */
    public static String reformatDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, defaultLocale);
        try {
            return sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The server's date (yyyy-MM-dd) in the given pattern; an empty or unparsable date gives "".
     */
    public static String formatDate(String date, String pattern) {
        return convertDate(date, "yyyy-MM-dd", pattern);
    }

    /**
     * @param date       要转换的时间字符串
     * @param srcPattern 源字符串格式
     * @param dstPattern 目标字符串格式
     */
    public static String convertDate(String date, String srcPattern, String dstPattern) {
        // Null or empty input returns "" before any parsing.
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        // hh 12小时制
        // HH 24小时制
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(srcPattern, defaultLocale);
        Date d;
        try {
            d = sdf.parse(date);
            SimpleDateFormat fmt = new SimpleDateFormat(dstPattern, defaultLocale);
            return fmt.format(d);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Device clock and the default formatting locale, unlike the server-clock methods below.
     */
    public static String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Static twin of weekdayNameOfDate: Sunday-first array indexed by DAY_OF_WEEK minus one; null
     * date gives null.
     */
    public static String weekdayNameOf(Date date) {
        if (date == null) {
            return null;
        }
        String[] ss = new String[]{
                SkinFacade.getSkinString(R.string.description_z_ri),
                SkinFacade.getSkinString(R.string.description_z_yi),
                SkinFacade.getSkinString(R.string.description_z_er),
                SkinFacade.getSkinString(R.string.description_z_san),
                SkinFacade.getSkinString(R.string.description_z_si),
                SkinFacade.getSkinString(R.string.description_z_wu),
                SkinFacade.getSkinString(R.string.description_z_liu)

        };

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return ss[w];
    }

    /**
     * Index 0 is Sunday through 6 Saturday; anything outside 0 to 6 returns null.
     */
    public static String weekdayLabel(int w) {
        if (w < 0 || w > 6) {
            return null;
        }
        String[] ss = new String[]{
                SkinFacade.getSkinString(R.string.description_z_ri),
                SkinFacade.getSkinString(R.string.description_z_yi),
                SkinFacade.getSkinString(R.string.description_z_er),
                SkinFacade.getSkinString(R.string.description_z_san),
                SkinFacade.getSkinString(R.string.description_z_si),
                SkinFacade.getSkinString(R.string.description_z_wu),
                SkinFacade.getSkinString(R.string.description_z_liu)
        };
        return ss[w];
    }

    /**
     * Null date returns -1; otherwise 0 for Sunday up to 6 for Saturday.
     */
    public static int weekdayIndexOf(Date date) {
        if (date == null) {
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return w;
    }

    /**
     * Either string empty gives ""; begin must start with a "yyyy-MM-dd" day and both must parse
     * as "yyyy-MM-dd HH:mm:ss" for the time parts.
     */
    public static String formatDateRange(String begin, String end, boolean hasWeek) {
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            return "";
        }

        String result;
        try {
            // DateFormat.parse(String) accepts a leading match, so a full date-time string yields
            // its day here; a failure jumps to the catch and returns "".
            Calendar beginCal = dayFormatter.parseCalendar(begin);
            String beginWeek = dayFormatter.weekdayNameOf(beginCal);

            // "hh" is 12-hour, so 14:30 becomes "02:30" and appendWeekday adds the AM/PM word to
            // disambiguate.
            String beginTime = dateTimeFormatter.convertPattern(begin, "hh:mm");
            String endTime = dateTimeFormatter.convertPattern(end, "hh:mm");

            // hasWeek only chooses the separator between the date line and the time range: a line
            // break when true, a space when false.
            if (hasWeek) {
                String beginDate = dayFormatter.formatShortDateDefault(begin) + "(" + beginWeek + ")";
                String beginText = appendWeekday(begin, beginTime);
                String endText = appendWeekday(end, endTime);
                result = String.format("%s\n%s", beginDate, String.format("%s-%s", beginText, endText));
            } else {

                String beginDate = dayFormatter.formatShortDateDefault(begin) + "(" + beginWeek + ")";
                String beginText = appendWeekday(begin, beginTime);
                String endText = appendWeekday(end, endTime);

                result = String.format("%s %s", beginDate, String.format("%s-%s", beginText, endText));
            }


        } catch (ParseException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * The date argument is shown unchanged; only the start time gets an AM/PM word, and the text
     * always ends with a line break.
     */
    public static String formatTimeRange(String date, String start, String end, boolean hasWeek) {
        String text;
        String startTime = dateTimeFormatter.convertPattern(start, "hh:mm");
        String endTime = dateTimeFormatter.convertPattern(end, "hh:mm");

        if (hasWeek) {
            text = String.format("%s\n%s\n",
                    date,
                    String.format("%s-%s", appendWeekday(start, startTime), endTime));
        } else {
            text = String.format("%s %s\n",
                    date,
                    String.format("%s-%s", appendWeekday(start, startTime), endTime)
            );
        }
        return text;
    }

    /**
     * Despite the name, adds the AM/PM word for date's time to beginTime: before it when the
     * language setting is eLan.ch, after it otherwise; any failure returns "".
     */
    public static String appendWeekday(String date, String beginTime) {
        String ret;
        try {
            if (AppGlobals.kidsSetting.language == eLan.ch) {
                ret = dayFormatter.amPmLabel(dateTimeFormatter.parseCalendar(date)) + beginTime;
            } else {
                ret = beginTime + dayFormatter.amPmLabel(dateTimeFormatter.parseCalendar(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * 提取时间字符串中的 时间 部分
     *
     * @param time 格式为 yyyy-MM-dd HH:mm:ss
     * @return HH:mm:ss
     */
    public static String toTimeString(String time) {
        // A time string that does not match "yyyy-MM-dd HH:mm:ss" yields "".
        return dateTimeFormatter.convertPattern(time, "HH:mm:ss");
    }

    /**
     * Splits a millisecond duration into zero-padded hours, minutes and seconds and colours each
     * number in the formatted text.
     */
    public static SpannableString formatDurationSpan(Context context, long duration) {
        // Hours are not wrapped at 24. Example: 3,725,000 ms gives 1 h, remainder 125,000 ms gives
        // 2 min, remainder 5,000 ms gives 5 s, so "01", "02", "05".
        long hours = duration / (60 * 60 * 1000);// 计算小时数
        // 计算相差分钟数
        long leave2 = duration % (60 * 60 * 1000); // 计算小时数后剩余的毫秒数
        long minutes = leave2 / (60 * 1000);// 计算分钟数

        long leave3 = leave2 % (60 * 1000);// 剩余秒数
        long seconds = leave3 / 1000;

        String strHour = String.valueOf(hours);
        if (hours < 10)
            strHour = "0" + strHour;

        String strMinute = String.valueOf(minutes);
        if (minutes < 10)
            strMinute = "0" + strMinute;

        String strSecond = String.valueOf(seconds);
        if (seconds < 10)
            strSecond = "0" + strSecond;

        // The three padded strings are passed again as the parts to colour with the skin's yellow
        // colour.
        SpannableString ret = SpanHelper.colorAllOccurrences(
                String.format(SkinFacade.getSkinString(R.string.description_jlsksfm_enq_s),
                        strHour, strMinute, strSecond),
                SkinFacade.getSkinColorId(R.color.ls_color_yellow), strHour, strMinute, strSecond);
        return ret;
    }

    /**
     * Builds the countdown to the end of endDate: whole days from daysUntilDate, hours and minutes
     * from the remainder of the millisecond gap.
     */
    public static String remainingTimeText(Context mContext, String endDate) {
        // Lenient SimpleDateFormat parsing reads 24:00:00 as midnight at the start of the next
        // day, so the deadline is the very end of endDate.
        long time = DateTimeUtils.millisUntil(endDate + " 24:00:00");
        // Strips whole days from the gap. Example: 1 day 5 h 20 min left leaves 5 h 20 min here,
        // giving hours 5 and minutes 20.
        long leave1 = time - time / (1000 * 60 * 60 * 24) * (24 * 60 * 60 * 1000); // 计算天数后剩余的毫秒数
        long hours = leave1 / (60 * 60 * 1000);// 计算小时数
        // 计算相差分钟数
        long leave2 = leave1 - hours * (60 * 60 * 1000); // 计算小时数后剩余的毫秒数
        long minutes = leave2 / (60 * 1000);// 计算分钟数

        // Both start as "0" and stay so for zero or negative values, so neither is ever empty and
        // both the hour and minute pieces are always appended.
        String sHour = "0";
        String sMinute = "0";
        if (hours > 0) {
            sHour = String.valueOf(hours);
        }
        if (minutes > 0) {
            sMinute = String.valueOf(minutes);
        }

        String sDate = "";
        // Calendar-day count from today's midnight; the day piece is added only when this is
        // positive.
        int days = DateTimeUtils.dayFormatter.daysUntilDate(endDate); // 计算相隔多少天
        if (days > 0) {
            sDate = String.format(SkinFacade.getSkinString(R.string.description_remain_day_enq_s), days);

        }

        String sHourMinute = "";
        if (!TextUtils.isEmpty(sHour)) {
            sHourMinute = String.format(SkinFacade.getSkinString(R.string.description_remain_hour_enq_s), sHour);
        }

        if (!TextUtils.isEmpty(sMinute)) {
            sHourMinute += String.format(SkinFacade.getSkinString(R.string.description_remain_minute_enq_s), sMinute);
        }

        String dtString = sDate + sHourMinute;

        return String.format(SkinFacade.getSkinString(R.string.description_send_redo_deadline_tip_enq_s), dtString);
    }

    /**
     * Positive while dateTimeString lies ahead of the server clock; both sides go through
     * parseDate, so an unparsable string counts as the current device time.
     */
    public static long millisUntil(String dateTimeString) {
        Date deadLine = DateTimeUtils.dateTimeFormatter.parseDate(dateTimeString);
        // The server clock is read as a string and parsed back with the same pattern so both
        // instants share one format and zone.
        Date now = DateTimeUtils.dateTimeFormatter.parseDate(AppGlobals.appState.serverClock.getServerTimeString());
        return deadLine.getTime() - now.getTime();
    }

    /**
     * Returns from minus to; each side is parsed with its own clone of the shared formatter so
     * concurrent callers never share one SimpleDateFormat.
     */
    public static long diffMillis(String fromDateTime, String toDateTime) {
        return parseMillis(fromDateTime, (DateFormat) fullDateTimeFormat.clone()) - parseMillis(toDateTime, (DateFormat) fullDateTimeFormat.clone());
    }

    /**
     * A parse failure returns -1, which callers cannot tell apart from a real instant one
     * millisecond before the epoch.
     */
    public static long parseMillis(String dateTimeString, DateFormat format) {
        try {
            Date date = format.parse(dateTimeString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Formats an epoch-millisecond value with the given formatter, which the caller owns.
     */
    public static String formatMillis(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Returns {year, month, day, hour, minute, second} for the device time shifted by days.
     */
    public static int[] dateFieldsOffset(int days) {
        Calendar calendar = DatePatternHelper.offsetCalendar(days);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding one gives 1 for January through 12 for December.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int iHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iMin = calendar.get(Calendar.MINUTE);
        int iSecond = calendar.get(Calendar.SECOND);
        return new int[]{year, month, day, iHour, iMin, iSecond};
    }

    /**
     * Shared templates; every method shown clones them before use rather than formatting with
     * these instances directly.
     */
    private static final DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final DateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Server-clock time as "yyyy-MM-dd HH:mm:ss"; currentMonth, currentDay, currentHour and
     * currentMinute all slice this string.
     */
    public static String nowDateTime() {
        return formatMillis(AppGlobals.appState.serverClock.getServerTime(), (DateFormat) fullDateTimeFormat.clone());
    }

    public static String nowDate() {
        return formatMillis(AppGlobals.appState.serverClock.getServerTime(), (DateFormat) dateOnlyFormat.clone());
    }

    public static String nowTime() {
        return formatMillis(AppGlobals.appState.serverClock.getServerTime(), (DateFormat) timeOnlyFormat.clone());
    }

    /**
     * The last "-" in "yyyy-MM-dd HH:mm:ss" sits at index 7, so the two characters before it are
     * the month.
     */
    public static int currentMonth() {
        String now = nowDateTime();
        // A leading zero is stripped before conversion, so "03" gives 3.
        String month = now.substring(now.lastIndexOf("-") - 2, now.lastIndexOf("-"));  //取现在的月份
        if (!TextUtils.isEmpty(month)) {
            if (month.substring(0, 1).equals("0")) {
                return Integer.valueOf(month.substring(1, 2));
            } else {
                return Integer.valueOf(month);
            }
        } else {
            return 0;
        }
    }

    /**
     * The two characters after the last "-" are the day, e.g. "07" becomes 7.
     */
    public static int currentDay() {
        String currDate = nowDateTime();
        String day = currDate.substring(currDate.lastIndexOf("-") + 1, currDate.lastIndexOf("-") + 3);//取现在的日期
        if (!TextUtils.isEmpty(day)) {
            if (day.substring(0, 1).equals("0")) {
                return Integer.valueOf(day.substring(1, 2));
            } else {
                return Integer.valueOf(day);
            }
        } else {
            return 0;
        }
    }

    /**
     * The first ":" follows the hour, so the two characters before it are HH in 24-hour form.
     */
    public static int currentHour() {
        String currTime = nowDateTime();
        String hour = currTime.substring(currTime.indexOf(":") - 2, currTime.indexOf(":"));
        if (!TextUtils.isEmpty(hour)) {
            if (hour.substring(0, 1).equals("0")) {
                return Integer.valueOf(hour.substring(1, 2));
            } else {
                return Integer.valueOf(hour);
            }
        } else {
            return 0;
        }
    }

    /**
     * The last ":" precedes the seconds, so the two characters before it are the minutes.
     */
    public static int currentMinute() {
        String currTime = nowDateTime();
        String minute = currTime.substring(currTime.lastIndexOf(":") - 2, currTime.lastIndexOf(":"));
        if (!TextUtils.isEmpty(minute)) {
            if (minute.substring(0, 1).equals("0")) {
                return Integer.valueOf(minute.substring(1, 2));
            } else {
                return Integer.valueOf(minute);
            }
        } else {
            return 0;
        }
    }

    /**
     * Fills a three-argument format string with the server-clock hour, minute and AM/PM word; a
     * parse failure returns "".
     */
    public static String startTimeOfDayText() {

        String dtString;
        try {
            // Argument order depends on language: hour, minute then AM/PM when the setting is
            // eLan.en, AM/PM first otherwise.
            if (AppGlobals.kidsSetting.language == eLan.en)  // 英文版
            {
                dtString = String.format(SkinFacade.getSkinString(R.string.description_start_time_of_day_enq_3s), currentHour(), currentMinute(), DateTimeUtils.dayFormatter.amPmLabel(DateTimeUtils.dateTimeFormatter.parseCalendar(DateTimeUtils.nowDateTime())));
            } else
            {
                dtString = String.format(SkinFacade.getSkinString(R.string.description_start_time_of_day_enq_3s), DateTimeUtils.dayFormatter.amPmLabel(DateTimeUtils.dateTimeFormatter.parseCalendar(DateTimeUtils.nowDateTime())), currentHour(), currentMinute());

            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return dtString;
    }

    /**
     * Same split as formatDurationSpan, joined with colons: 3,725,000 ms gives "01:02:05", and
     * 90,000,000 ms gives "25:00:00" because hours are not capped.
     */
    public static String formatDuration(long duration) {
        long hours = duration / (60 * 60 * 1000);// 计算小时数
        // 计算相差分钟数
        long leave2 = duration % (60 * 60 * 1000); // 计算小时数后剩余的毫秒数
        long minutes = leave2 / (60 * 1000);// 计算分钟数

        long leave3 = leave2 % (60 * 1000);// 剩余秒数
        long seconds = leave3 / 1000;

        String strHour = String.valueOf(hours);
        if (hours < 10)
            strHour = "0" + strHour;

        String strMinute = String.valueOf(minutes);
        if (minutes < 10)
            strMinute = "0" + strMinute;

        String strSecond = String.valueOf(seconds);
        if (seconds < 10)
            strSecond = "0" + strSecond;

        // The leading "" makes the concatenation a String from the start.
        String str = "" + strHour + ":" + strMinute + ":" + strSecond;

        return str;
    }

    /**
     * The word for today, put before a time of today's timetable.
     */
    public static String getTodayText() {
        // Returns the resource string as it stands, without a date or time attached.
        return SkinFacade.getSkinString(R.string.description_j_tian);
    }

    /**
     * Returns "" unless kidsSetting.isDifTimezone is set; AppGlobals.isModeCode11() then picks
     * which of the two title strings is shown.
     */
    public static String timezoneLabel() {
        if (AppGlobals.isModeCode11()) {
            if (AppGlobals.kidsSetting.isDifTimezone)
            {
                return SkinFacade.getSkinString(R.string.title_pst_time);
            } else {
                return "";
            }
        } else {
            if (AppGlobals.kidsSetting.isDifTimezone)   // 北京
            {
                return SkinFacade.getSkinString(R.string.title_beijing_time);

            } else {
                return "";
            }
        }
    }

    /**
     * 获取指定星期几的文字
     *
     * @param why 星期数字 1 - 一 、 2 - 二 … 6 - 六 、 7 - 日
     * @return String
     */
    public static String weekdayName(int why) {
        // Monday-first numbering, 1 to 7; these seven strings are read from the
        // com.quanevan.service R class rather than this module's R.
        switch (why) {
            case 1:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_yi);
            case 2:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_er);
            case 3:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_san);
            case 4:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_si);
            case 5:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_wu);
            case 6:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_liu);
            case 7:
                return SkinFacade.getSkinString(com.quanevan.service.R.string.description_z_ri);
        }

        // Any number outside 1 to 7 falls through to this string from this module's R.
        return SkinFacade.getSkinString(R.string.description_mt_tian);
    }

    /**
     * 判断是否比 指定日期前
     */
    public static boolean isEarlierDate(String date, String comparedDate) {
        // Built per call with the default locale; compares calendar days only, so any time of day
        // in the input is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Start as the current time so a failed parse leaves that side as now instead of null.
        Date d1 = new Date();
        Date d2 = new Date();

        // If the first parse fails, the second is skipped and both stay at the current time, which
        // makes the result false.
        try {
            d1 = sdf.parse(date);
            d2 = sdf.parse(comparedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Compares year, then month, then day through the Date getters, which read in the default
        // time zone.
        if (d1.getYear() < d2.getYear()) { //年
            return true;
        } else if (d1.getYear() > d2.getYear()) {
            return false;
        } else {
            if (d1.getMonth() < d2.getMonth()) { //月份
                return true;
            } else if (d1.getMonth() > d2.getMonth()) {
                return false;
            } else {
                if (d1.getDate() < d2.getDate()) { //日
                    return true;
                } else if (d1.getDate() > d2.getDate()) { //日
                    return false;
                }
            }
        }

        // Reached only when year, month and day are all equal, so the same day is not earlier.
        return false;
    }
}
