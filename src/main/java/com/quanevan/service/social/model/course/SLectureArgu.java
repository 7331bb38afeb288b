/*
 * Request body for creating or editing a lecture: its date, times, teacher and assistant, layout,
 * colour, books and arranged times. The rev* flags are plain booleans sent along with the lecture
 * fields.
 */
package com.quanevan.service.social.model.course;

import java.util.List;

public  class SLectureArgu {
    public   long id;
    public   String lectureDate;
    public String title;
    public String assistantId;
    public String startTime;
    public String endTime;
    public String duration;
    public String description;
    public boolean deleteAssistant;//是否删除助教
    public eClassLayoutType classLayoutType;
    public eClassColorType classColorType;
    /**
     * Defaults to true, so recording stays requested unless the caller clears it.
     */
    public boolean needRecord=true;

    public List<SLectureBook> lectureBookArr;

    public String snapshotUrl;
    public boolean hasEditContent;

    public  String teacherId;

    public  long arrangeCourseId;

    public  ArrangeTime[] arrangeTimes;

    public boolean revCourseLayout;
    public boolean revCourseNeedRecord;
    public boolean revCourseTeacher;
    public boolean revCourseAssistant;
    public boolean revCourseColor;
}
