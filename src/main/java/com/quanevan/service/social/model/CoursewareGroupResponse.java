package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

/**
 * Wraps a single courseware group.
 */
public class CoursewareGroupResponse  extends BaseResponse{
	public SCoursewareGroup coursewareGroup;
}
