/*
 * Response with a user's period records. consuming is an integer while total and available are
 * floats, and the leave, absence and attendance counts sit beside them.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserPeriodRecordsResponse extends BaseResponse {
    public int consuming;
    public float total;
    public float available;
    public List<SUserPeriodRecord> userPeriodRecords;
    public int leave; //请假
    public int absenteeism; //缺勤
    public int attendence; //出勤
}
