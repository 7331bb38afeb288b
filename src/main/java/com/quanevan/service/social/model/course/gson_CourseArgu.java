/*
 * Wraps an SCourseArgu under the field CourseArgu, set by the constructor.
 */
package com.quanevan.service.social.model.course;

public class gson_CourseArgu {
    public  SCourseArgu CourseArgu;
    public gson_CourseArgu(SCourseArgu courseArgu) {
        CourseArgu = courseArgu;
    }
}
