/*
 * Attendance response with a list of SAttendance rows, plus student and lecture start positions,
 * numbers and counts, all kept as Strings.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class AttendanceResponse extends BaseResponse {
    public List<SAttendance> attendances;
    public String studentStartPos;
    public String lectureStartPos;
    public String studentNunber;
    public String lectureNunber;
    public String studentCount;
    public String lectureCount;
}
