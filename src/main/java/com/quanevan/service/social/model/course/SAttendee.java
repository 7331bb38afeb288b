/*
 * Serializable attendee record with user identity, contact, device, room and timing fields, plus
 * eTeacherType and eLectureStatus enums. Every other field is a String, even instId, isvalidate
 * and awarded, so callers parse them as needed.
 */
package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SAttendee implements Serializable
{
    public String role;
    public String userId;
    public String nickname;
    public String photourl;
    public String username;
    public String instId;
    public String mobile;
    public String gender;
    public String deviceUniqueId;
    public String lastAccessTime;
    public String serverId;
    public String activeDate;
    public eTeacherType teacherType;
    public String headUserId;
    public String roomId;
    public String isvalidate;
    public String hxUsername;
    public String startDate;
    public String startTime;
    public String endTime;
    public String awarded;
    public eLectureStatus lectureStatus;
}
