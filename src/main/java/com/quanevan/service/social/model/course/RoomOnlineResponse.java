/*
 * Service response that carries one room with its online-user details.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class RoomOnlineResponse extends BaseResponse {

    public RoomOnlineDetail room;
}
