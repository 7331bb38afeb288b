/*
 * Response with a page of lectures, where startPos and count describe the page.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class TodayLectureResponse extends BaseResponse {
    public List<SLecture> lectures;
    public int startPos; //分页参数
    public int count;
}
