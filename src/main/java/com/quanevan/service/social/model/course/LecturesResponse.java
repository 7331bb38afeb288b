/*
 * Response with a list of SLecture and a resId string.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class LecturesResponse extends BaseResponse
{
    public List<SLecture> lectures;
    public String resId;
}
