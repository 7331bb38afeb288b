package com.quanevan.service.social.model.course;

/**
 * SLecture.isDoing compares with doing. SUserLecture can hold a status separate from the lecture's
 * own.
 */
public enum eLectureStatus {
    not_start, //尚未开始
    done,  //已经上课
    absent, //缺勤
    leave, //请假
    doing,//上课中
    extra,//额外课程
    extra_done,//额外课程完成
    absent_extra_done,//缺勤逻辑额外课程完成
    leave_extra_done;//请假逻辑额外课程完成
}
