/*
 * Wraps one assignment and checks it when the response is validated.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class AssignmentResponse extends BaseResponse{
	public SAssignment assignment;

	@Override
	public boolean isValidResponse() {
		return (assignment == null) || assignment.isValid();
	}
}
