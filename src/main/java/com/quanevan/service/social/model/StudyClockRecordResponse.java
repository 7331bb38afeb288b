/*
 * Response with study clock totals (days, agc count, lessons, time duration), a date list and
 * today's SToday record.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class StudyClockRecordResponse extends BaseResponse {

    public int learnDays;
    public int totalAgcNum;
    public int totalLessons;
    public int learnTimeDur;
    public String[] dates;
    public SToday today;

}
