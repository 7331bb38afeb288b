package com.quanevan.service.social.model.course;

/**
 * 课程打开类型
 * @see SLecture#openType
 */
public enum eCourseOpenType {
    /**
     * SLecture.isSeriesCourses tests only seriesCourses. def and null both give false.
     */
    def,
    seriesCourses;
}
