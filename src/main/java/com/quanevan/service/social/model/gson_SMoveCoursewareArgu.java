/*
 * Wraps an SMoveCoursewareArgu under the field MoveCoursewareArgu, which drops the leading S of
 * the class name.
 */
package com.quanevan.service.social.model;

public class gson_SMoveCoursewareArgu {
    public SMoveCoursewareArgu MoveCoursewareArgu;

    public gson_SMoveCoursewareArgu(SMoveCoursewareArgu moveCoursewareArgu) {
        MoveCoursewareArgu = moveCoursewareArgu;
    }
}
