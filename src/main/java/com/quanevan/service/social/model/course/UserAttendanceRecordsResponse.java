/*
 * Response listing a user's attendance records, with consumed periods and counts of leave, absence
 * and attendance.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class UserAttendanceRecordsResponse extends BaseResponse {
    public List<SUserAttendanceRecord> userAttendanceRecords;
    public BigDecimal consuming;
    public int leave; //请假
    public int absenteeism; //缺勤
    public int attendence; //出勤
}
