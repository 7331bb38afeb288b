/*
 * Wraps the list of courseware groups.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class CoursewareGroupsListResponse  extends BaseResponse{
	public List<SCoursewareGroup> coursewareGroups;
}
