/*
 * Response holding six SUsageStat buckets: today, this and last week, this and last month, and
 * total.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class UsageStatsResponse extends BaseResponse {

    public SUsageStat today;
    public SUsageStat thisWeek;
    public SUsageStat lastWeek;
    public SUsageStat thisMonth;
    public SUsageStat lastMonth;
    public SUsageStat total;
}
