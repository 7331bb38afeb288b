/*
 * Course detail with id, texts, number, its SCourseLesson list, cover, date, duration and
 * classPeriod; lectureType here is a plain String rather than an enum.
 */
package com.quanevan.service.social.model.course;

import java.util.List;

public class SCourseDetail
{
    public String id;

    public String desc;

    public String title;

    public String number;

    // [课节]
    public List<SCourseLesson> courseLessons;

    // [snapshotUrl],课程URL
    public String snapshotUrl;

    // [课节日期,date]
    public String date;

    // [课节时长,duration]
    public String duration;

    // [课时(课节数量)]
    public String classPeriod;

    // [课程类型,lectureType]
    public String lectureType;

    public SCourseDetail()
    {

    }

}
