/*
 * Response with a page of per-user period balances, positioned by startPos and count.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserPeriodsResponse extends BaseResponse {
    public List<SUserPeriod> userPeriods;
    public int startPos; //分页参数
    public int count ;
}
