/*
 * Pairs a user with one lecture and that user's own values for it: id, start and end times,
 * status, consumed periods, extra status and comment. Several getters fall back to the embedded
 * lecture when the user's value is unset, so lecture must be set before those getters run. The
 * consumed period is parsed from a string, while the extra consumed and available periods are set
 * directly as BigDecimal.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.user.model.SUser;

import java.math.BigDecimal;

public class SUserLecture {
    private Long absentId;
    private Long extraId;
    private boolean deleted;
    public SLecture lecture;
    private SUser user;
    private SUser operatorUser;
    /**
     * An id of 0 means the record has no id of its own, so the lecture's id is used: with id 0 and
     * lecture.id 42 the result is 42, and with id 7 it is 7. With id 0 and lecture null this
     * throws NullPointerException.
     */
    public long getId() {
        return id == 0 ? lecture.id : id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isDeleted() {
        return deleted;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public SLecture getLecture() {
        return lecture;
    }

    public void setLecture(SLecture lecture) {
        this.lecture = lecture;
    }

    public Long getAbsentId() {
        return absentId;
    }

    public void setAbsentId(Long absentId) {
        this.absentId = absentId;
    }

    public Long getExtraId() {
        return extraId;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so either one falls back to the lecture's
     * startTime.
     */
    public String getStartTime() {
        return TextUtils.isEmpty(startTime) ? lecture.startTime : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Uses the same fallback as getStartTime, taking the lecture's endTime.
     */
    public String getEndTime() {
        return TextUtils.isEmpty(endTime) ? lecture.endTime : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public eTeacherType getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(eTeacherType teacherType) {
        this.teacherType = teacherType;
    }

    /**
     * A null status falls back to the lecture's own status. extraLectureStatus is separate and is
     * not used here.
     */
    public eLectureStatus getLectureStatus() {
        return lectureStatus == null ? lecture.lectureStatus : lectureStatus;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public eLectureStatus getExtraLectureStatus() {
        return extraLectureStatus;
    }

    public void setExtraLectureStatus(eLectureStatus extraLectureStatus) {
        this.extraLectureStatus = extraLectureStatus;
    }

    public BigDecimal getConsumedPeriod() {
        return consumedPeriod;
    }

    /**
     * Parsed with new BigDecimal, so null throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    public void setConsumedPeriod(String consumedPeriod) {
        this.consumedPeriod = new BigDecimal(consumedPeriod);
    }

    public BigDecimal getExtraConsumedPeriod() {
        return extraConsumedPeriod;
    }

    public void setExtraConsumedPeriod(BigDecimal extraConsumedPeriod) {
        this.extraConsumedPeriod = extraConsumedPeriod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getAvaiablePeriod() {
        return avaiablePeriod;
    }

    public void setAvaiablePeriod(BigDecimal avaiablePeriod) {
        this.avaiablePeriod = avaiablePeriod;
    }

    public SUser getUser() {
        return user;
    }

    public void setUser(SUser user) {
        this.user = user;
    }

    public SUser getOperatorUser() {
        return operatorUser;
    }

    public void setOperatorUser(SUser operatorUser) {
        this.operatorUser = operatorUser;
    }

    /**
     * Stays 0 until setId is called, and 0 is the value getId checks for.
     */
    private long id;
    private String startTime;
    private String endTime;
    private String comment;
    private BigDecimal avaiablePeriod; //可用课时
    private BigDecimal consumedPeriod; //消耗课时
    private BigDecimal extraConsumedPeriod; //额外消耗的课时
    private eTeacherType teacherType;
    private eLectureStatus lectureStatus;
    private eLectureStatus extraLectureStatus; //额外上课状态
}
