package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

/**
 * Service response carrying one room without online user details.
 */
public class RoomResponse extends ServiceResponse {

    public SRoom room;
}
