/*
 * Response returning the institution moment cover URL after an update.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class UpdateInstMomentCoverResponse extends BaseResponse {
    public String instMomentCoverUrl;
}
