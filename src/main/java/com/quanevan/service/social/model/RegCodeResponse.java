/*
 * Response wrapper carrying one SRegCode in regCode.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class RegCodeResponse extends BaseResponse {
    public SRegCode regCode;
}
