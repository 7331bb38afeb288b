/*
 * Returns a window of assignments, along with day and urge-date data, and checks every entry when
 * the response is validated.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class AssignmentsResponse extends BaseResponse {
	public String urgeWorkcellDate;
	public int startPos;
	public int count;
	public int days;
	public List<SAssignment> assignments;

	@Override
	public boolean isValidResponse() {
		if (assignments != null) {
			for (SAssignment assignment : assignments) {
				if (!assignment.isValid()) {
					return false;
				}
			}
		}
		return true;
	}
}
