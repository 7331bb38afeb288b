package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

/**
 * Service response whose payload is a room with online details.
 */
public class RoomOnlineResponse extends ServiceResponse {

    public RoomOnlineDetail room;
}
