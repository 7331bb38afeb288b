/*
 * A scheduled course with its people, lectures, date range, status and list of ArrangeTime slots.
 * getArrangeTimesDesc turns the slots into display text. For each slot it parses startTime through
 * string2Calendar, picks a morning or afternoon word with getAMPM, trims the times with
 * getTimeDesc and adds a daily or weekday prefix. getDoneClassPeriod formats doneClassPeriod for
 * display.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.R;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 安排好时间的公开课实体，
 */
public class SArrangedCourse implements Serializable {
    public long id;
    // [课程编号]
    public String number;
    // [课程描述简介]
    public String desc;
    public eAssignType assignType;
    // [课程Id]
    public String destId;
    // [课程名称]
    public String title;
    public SGroupInfo group;
    public eCourseOpenType openType;
    // 课程类型
    public eLectureType lectureType;
    public SUser user;
    // 助教
    public SUser assistant;
    // [lectureIds] 课件arr
    public List<SLecture> lectures;
    // [课程封面,snapshotUrl ]
    public String snapshotUrl;
    // [日历,date ]
    public String startDate;
    public String endDate;
    // 安排时间的类型
    public eArrangeTimeType arrangeTimeType;
    public List<ArrangeTime> arrangeTimes;
    // 已上课的节数
    public String doneNumber;
    // 已上的课时
    public BigDecimal doneClassPeriod;
    public eCourseStatus status;
    public String studentNumber;
    public SUser teacher;
    // 是否需要点名上课
    public boolean needRecord;

    /**
     * Returns "" when arrangeTimes is null or empty; otherwise it writes one line per slot, each
     * ending in "\n". Only cycle_day and cycle_week add text, so any other arrangeTimeType,
     * including null, yields "". It throws ParseException when a startTime does not fit HH:mm:ss.
     * For example, cycle_week, weekday 3, "14:30:00" to "15:15:00" gives description_z_san, a
     * space, description_x_wu and "14:30-15:15".
     */
    public String getArrangeTimesDesc() throws ParseException {
        if (arrangeTimes == null || arrangeTimes.size() == 0)
            return "";

        StringBuilder arrangeTimesDesc = new StringBuilder("");

        for (ArrangeTime arrangeTime : arrangeTimes) {

            if (arrangeTimeType == eArrangeTimeType.cycle_day) {
                String startTime = arrangeTime.startTime;
                String endTime = arrangeTime.endTime;
                // The fixed date only makes the text parsable, and just the hour decides AM_PM:
                // "09:00:00" is AM and "12:00:00" is PM.
                String dateStr = getAMPM(string2Calendar("2099-01-01 " + startTime))
                        + getTimeDesc(startTime)
                        + "-"
                        + getTimeDesc(endTime);
                // Daily slots ignore weekday and use the description_mt_tian skin string as their
                // prefix.
                arrangeTimesDesc.append(SkinFacade.getSkinString(R.string.description_mt_tian) + " " + dateStr + "\n");
            } else if (arrangeTimeType == eArrangeTimeType.cycle_week) {
                String startTime = arrangeTime.startTime;
                String endTime = arrangeTime.endTime;
                String dateStr = getAMPM(string2Calendar("2099-01-01 " + startTime))
                        + getTimeDesc(startTime)
                        + "-"
                        + getTimeDesc(endTime);
                arrangeTimesDesc.append(getWeekday(arrangeTime.weekday) + " " + dateStr + "\n");
            }
        }


        return arrangeTimesDesc.toString();
    }

    /**
     * Cuts from two characters before the first colon up to the last colon, so "14:30:00" gives
     * indexes 2 and 5 and the result "14:30". With a single colon, "14:30" gives "14". The input
     * needs two characters before the first colon, or substring throws.
     */
    public String getTimeDesc(String startTime) {
        if (TextUtils.isEmpty(startTime) || !startTime.contains(":")) {
            return "";
        }

        int startIndex = startTime.indexOf(":");
        int endIndex = startTime.lastIndexOf(":");

        return startTime.substring(startIndex - 2, endIndex);
    }


    /**
     * Parses with yyyy-MM-dd HH:mm:ss in the default locale and returns a Calendar set to that
     * Date; any ParseException reaches the caller.
     */
    public Calendar string2Calendar(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = format.parse(dateString);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public String getAMPM(Calendar calendar) {
        // AM_PM is AM before noon and PM from noon; any other value falls to description_s_wu.
        int amPm = calendar.get(Calendar.AM_PM);

        switch (amPm) {
            case Calendar.AM:
            default:
                return SkinFacade.getSkinString(R.string.description_s_wu);
            case Calendar.PM:
                return SkinFacade.getSkinString(R.string.description_x_wu);
        }
    }

    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 6445057985356360136L;

    /**
     * Maps 1 through 7 to the skin strings description_z_yi through description_z_ri; any other
     * number gives "", so that line starts with a space.
     */
    private String getWeekday(int weekday) {
        switch (weekday) {
            case 1:
                return SkinFacade.getSkinString(R.string.description_z_yi);
            case 2:
                return SkinFacade.getSkinString(R.string.description_z_er);
            case 3:
                return SkinFacade.getSkinString(R.string.description_z_san);
            case 4:
                return SkinFacade.getSkinString(R.string.description_z_si);
            case 5:
                return SkinFacade.getSkinString(R.string.description_z_wu);
            case 6:
                return SkinFacade.getSkinString(R.string.description_z_liu);
            case 7:
                return SkinFacade.getSkinString(R.string.description_z_ri);
            default:
                return "";
        }

    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    /**
     * Rounds to two places with HALF_UP, so 1.005 gives "1.01" and 3 gives "3.00"; doneClassPeriod
     * must not be null.
     */
    public String getDoneClassPeriod() {
        return String.valueOf(doneClassPeriod.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    public void setDoneClassPeriod(BigDecimal doneClassPeriod) {
        this.doneClassPeriod = doneClassPeriod;
    }
}
