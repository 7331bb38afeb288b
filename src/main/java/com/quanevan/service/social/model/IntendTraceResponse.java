/*
 * Response wrapper whose payload is an SIntendTraceList in data.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class IntendTraceResponse extends BaseResponse
{
    public SIntendTraceList data;
}
