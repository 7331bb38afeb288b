/*
 * Response that lists SUserCourse entries in courseUsers on top of BaseResponse.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class CourseUsersResponse extends BaseResponse
{
    public List<SUserCourse> courseUsers;
}
