/*
 * Response with one SLecture and a list of SUserLecture entries.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class LectureUsersResponse extends BaseResponse
{
    public SLecture lecture;
    public List<SUserLecture> lectureUsers;
}
