/*
 * Service response that carries a single room record alongside the common response fields.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class RoomResponse extends BaseResponse {

    public SRoom room;
}
