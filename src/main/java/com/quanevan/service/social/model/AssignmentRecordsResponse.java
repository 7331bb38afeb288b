/*
 * Returns a window of assignment records, described by its start position and count.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class AssignmentRecordsResponse extends BaseResponse{
	public int startPos;
	public int count;
	public List<SAssignmentRecord> assignmentRecords;
}
