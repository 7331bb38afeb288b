/*
 * Serializable room record. It holds lecture identity and status, schedule strings, teacher and
 * attendee data, and the IM group id. It also carries push and pull addresses for the main, mic
 * and screen streams, plus mobile-side flags for recording, stage and speaking. Counts such as
 * attendeeIn and attendeeTotal are kept as strings, not numbers.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SRoom implements java.io.Serializable  {

    public String id;
    // 手机端申请云录制标识
    public boolean hasRecord;
    // 手机端是否使用云录制标识
    public boolean filter2RecordAsZero;
    // 手机端是否上讲台标识
    public boolean hasHand;
    // 手机端是否正在上课
    public boolean hasSpeak;
    public String title;
    public String code;
    public String message;
    public String startTime;
    public String endTime;

    public String teacherId;
    public String teacherWyAccid;
    public String desc;
    // IM群组id
    public String txGroupId;
    // 房间内已进入人数
    public String attendeeIn;
    // 房间总人数
    public String attendeeTotal;
    /**
     * Java serialization of a room also writes this list, so its elements must be serializable for
     * that to succeed.
     */
    public List<SUser> attendees;

    public boolean canWhite;
    public String cloudRoomId;
    public String mikeCloudRoomId;
    public String pushUrl;
    public String pullUrl;
    public String lectureId;
    public eLectureStatus lectureStatus;
    public String pushUrlMike;
    public String pullUrlMike;
    // 房间私密拉流地址
    public String pullUrlSecret;
    //录制类型
    public String liveRecordType;
    //录屏地址
    public String screenPushUrl;
    public String cloudType;
    public boolean openWhiteBoard;
}
