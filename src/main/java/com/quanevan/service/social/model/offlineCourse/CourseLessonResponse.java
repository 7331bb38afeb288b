/*
 * Response carrying one CourseLesson on top of the fields inherited from BaseResponse; the lesson
 * stays null until it is set.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.BaseResponse;

// 获取某一课的课程内容
public class CourseLessonResponse extends BaseResponse {
    private CourseLesson courseLesson;

    public CourseLesson getCourseLesson() {
        return courseLesson;
    }

    public void setCourseLesson(CourseLesson courseLesson) {
        this.courseLesson = courseLesson;
    }
}
