/*
 * Response with one SArrangedCourse in course and a list of them in courses.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class ArrangedCourseResponse extends BaseResponse {
    public SArrangedCourse course;
    public List<SArrangedCourse> courses;
}
