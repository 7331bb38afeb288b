/*
 * One scheduled slot with a weekday, start and end time strings, a duration and an optional
 * lectureDate. Slots are ordered by the instant built from lectureDate and startTime, parsed as
 * yyyy-MM-dd HH:mm:ss in the default locale. Sorting therefore needs both fields filled in that
 * shape.
 */
package com.quanevan.service.social.model.course;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrangeTime implements Serializable, Comparable<ArrangeTime> {
    public int weekday; // 1 - 7
    public String startTime;
    public String endTime;
    public String duration;
    public String lectureDate; // eg:2099-01-01

    public ArrangeTime() {
    }

    public ArrangeTime(int weekday, String startTime, String endTime, String duration) {
        this.weekday = weekday;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    public ArrangeTime(int weekday, String startTime, String endTime, String duration, String lectureDate) {
        this.weekday = weekday;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.lectureDate = lectureDate;
    }

    /**
     * Joins the date and time with one space. For example, "2099-01-01 09:00:00" against
     * "2099-01-01 14:30:00" gives a negative result, while a slot whose text fails to parse
     * compares as the current moment.
     */
    @Override
    public int compareTo(ArrangeTime o) {

        Date date1 = string2Date(String.format("%s %s", lectureDate, startTime));
        Date date2 = string2Date(String.format("%s %s", o.lectureDate, o.startTime));
        return date1.compareTo(date2);


    }

    /**
     * Returns the parsed Date. On a ParseException it prints the stack trace and falls back to new
     * Date(), so the result is never null.
     */
    public Date string2Date(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
}
