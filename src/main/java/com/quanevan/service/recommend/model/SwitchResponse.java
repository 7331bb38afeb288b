/*
 * Extends BaseResponse with one string status field, used as the reply type of switchStatus.
 */
package com.quanevan.service.recommend.model;

import com.quanevan.service.common.BaseResponse;

public class SwitchResponse extends BaseResponse {
    public String status;
}
