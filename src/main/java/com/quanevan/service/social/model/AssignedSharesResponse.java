/*
 * Returns one page of share assignments together with the teacher they belong to.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.PagedResponse;
import com.quanevan.service.user.model.SUser;

import java.util.List;

public class AssignedSharesResponse  extends PagedResponse{
	public SUser teacher;
	public List<SShareAssignment> shares;
}
