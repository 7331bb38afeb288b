/*
 * Response that wraps one SCourseDetail on top of BaseResponse.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class CourseDetailResponse extends BaseResponse
{
    public SCourseDetail courseDetail;
}
