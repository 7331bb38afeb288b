/*
 * Response that wraps one SLiveOnlineUser on top of BaseResponse.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

public class LiveUserResponse extends BaseResponse {
    public SLiveOnlineUser liveOnlineUser;
}
