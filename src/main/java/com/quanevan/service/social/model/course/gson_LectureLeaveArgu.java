/*
 * Wraps an SLectureLeaveArgu under the field LectureLeaveArgu, so the leave request is sent nested
 * under that name.
 */
package com.quanevan.service.social.model.course;

public class gson_LectureLeaveArgu {
    public SLectureLeaveArgu LectureLeaveArgu;
    public gson_LectureLeaveArgu(SLectureLeaveArgu lectureLeaveArgu) {
        this.LectureLeaveArgu = lectureLeaveArgu;
    }
}
