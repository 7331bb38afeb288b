/*
 * Course summary with id, texts, number, lectures, date, duration, cover, classPeriod and the open
 * and lecture types; Create fills one from an offline CourseResponse.Course.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SCourseArgu {
    public String id;
    public String desc;
    public String title;
    public int    number;
    public List<SLecture> lectureArr;

    // [课节日期,date]
    public String date;
    // [课节时长,duration]
    public String duration;
    // [snapshotUrl] 课程封面
    public String snapshotUrl;
    // [classPeriod] 课时（课节数量）
    public String classPeriod;
    // 课程开放类型
    public eCourseOpenType openType;
    public eLectureType lectureType;

    /**
     * Copies the id, title, lesson number, creation date and photo URL. It sets desc to the
     * description_series_remark skin string, lectureType to offline and openType to seriesCourses,
     * while duration, classPeriod and lectureArr stay null.
     */
    public static SCourseArgu Create(CourseResponse.Course course) {
        SCourseArgu argu = new SCourseArgu();
        argu.id = course.getCourseId();
        argu.desc = SkinFacade.getSkinString(R.string.description_series_remark);
        argu.title = course.getCourseTitle();
        argu.number = course.getLessonNumber();
        argu.lectureType = eLectureType.offline;
        argu.openType = eCourseOpenType.seriesCourses;
        argu.date = course.getDateCreated();
        argu.snapshotUrl = course.getPhotoUrl();
        return argu;
    }
}
