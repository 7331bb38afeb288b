/*
 * Response with a page of a user's lectures plus one lecture. Only userLectures and lecture are
 * public fields.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.SUser;

import java.util.List;

public class UserLecturesResponse extends BaseResponse {
    private int startPos; //分页参数
    private int count;
    public List<SUserLecture> userLectures;
    private SUser user;
    public SLecture lecture;
}
