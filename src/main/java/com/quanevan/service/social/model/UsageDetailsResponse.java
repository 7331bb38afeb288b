/*
 * Response with a paging window (startPos, count) and a list of SUsage records.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UsageDetailsResponse extends BaseResponse {

    public int startPos;
    public int count;

    public List<SUsage> usages;
}
