/*
 * Response with one SLecture and a resId string.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class LectureResponse extends BaseResponse {
    public SLecture lecture;
    public String resId;
}
