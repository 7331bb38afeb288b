/*
 * Wraps one SArrangedCourse in a single field set by the constructor, so it is sent nested under
 * that field's name.
 */
package com.quanevan.service.social.model.course;

public class gson_ArrangedCourse {
    public SArrangedCourse arrangedCourse;
    public gson_ArrangedCourse(SArrangedCourse arrangedCourse) {
        this.arrangedCourse = arrangedCourse;
    }
}
