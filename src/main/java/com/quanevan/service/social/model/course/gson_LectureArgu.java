/*
 * Wraps an SLectureArgu under the field LectureArgu, set by the constructor.
 */
package com.quanevan.service.social.model.course;

public class gson_LectureArgu {
    public SLectureArgu LectureArgu;
    public gson_LectureArgu(SLectureArgu lectureArgu) {
        this.LectureArgu = lectureArgu;
    }
}
