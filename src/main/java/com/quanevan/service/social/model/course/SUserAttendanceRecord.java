/*
 * A period record extended with the start and end times of the lecture it concerns.
 */
package com.quanevan.service.social.model.course;

public class SUserAttendanceRecord extends SUserPeriodRecord{
    public String lectureStartTime;
    public String lectureEndTime;
}
