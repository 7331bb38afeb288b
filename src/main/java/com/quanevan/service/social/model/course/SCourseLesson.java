/*
 * One lesson of a course, with its course id, own id, texts, index, cover and duration, all kept
 * as Strings.
 */
package com.quanevan.service.social.model.course;

public class SCourseLesson
{
    public String courseId;

    public String id;

    public String desc;

    public String title;

    public String index;

    // 课节URL
    public String snapshotUrl;

    // 课节时长
    public String duration;
}
