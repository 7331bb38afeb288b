/*
 * Response wrapper carrying one SIntendUser record in its data field.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class IntendUserInfoResponse extends BaseResponse
{
    public SIntendUser data;
}
