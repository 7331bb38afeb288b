/*
 * Attendance row holding an SUser and the list of eLectureStatus values for that user.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SAttendance implements Serializable {
    public SUser user;
    public List<eLectureStatus> attendanceStatus;
}
