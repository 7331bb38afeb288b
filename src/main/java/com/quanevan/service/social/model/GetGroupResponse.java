/*
 * Returns one group, along with its id given separately.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class GetGroupResponse extends BaseResponse {
    public String groupId;
	public SGroupInfo group;
}
