/*
 * Public fields holding a request id, access key id and secret, expiration, security token and
 * cateId.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

public class DubbingTokenResponse extends BaseResponse {

    public String requestId;
    public String accessKeySecret;
    public String accessKeyId;
    public String expiration;
    public String securityToken;
    public int cateId;
}
