/*
 * Carries a list of courses, each a read-only record of id, title, lesson count, creation date as
 * text and photo URL.
 */
package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** The courses of one course series. */
public class CourseResponse extends BaseResponse {
    /**
     * Public, and also returned as the same reference by getCourseList, which gives null if the
     * list was never filled.
     */
    public List<Course> courses;

    public List<Course> getCourseList() {
        return courses;
    }

    public static class Course implements Serializable {
        private String courseId;
        private String courseTitle;
        private int lessonNumber;
        /**
         * Raw text; no parsing or date format is applied here.
         */
        private String dateCreated;
        private String photoUrl;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public int getLessonNumber() {
            return lessonNumber;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}
