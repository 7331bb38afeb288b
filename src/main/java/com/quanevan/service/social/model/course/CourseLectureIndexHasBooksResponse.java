/*
 * Response that lists days as Integer values on top of BaseResponse.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class CourseLectureIndexHasBooksResponse extends BaseResponse {
    public List<Integer> days;
}
