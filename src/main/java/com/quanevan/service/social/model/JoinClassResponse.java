/*
 * Reply to a join-class request, giving the group id and its SGroupInfo.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class JoinClassResponse extends BaseResponse {

    public String groupId;
    public SGroupInfo group;
}
