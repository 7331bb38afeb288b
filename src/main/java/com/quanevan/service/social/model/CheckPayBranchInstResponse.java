/*
 * Returns two flags about paid branch institutions.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class CheckPayBranchInstResponse extends BaseResponse {
    public boolean hasPayBranchInst;
    public boolean payBranchInst;
}
