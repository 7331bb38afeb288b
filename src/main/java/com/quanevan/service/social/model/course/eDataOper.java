package com.quanevan.service.social.model.course;

/**
 * Shared by SPeriodArgu, SPeriodRecordArgu and SUserPeriodRecord.
 */
public enum eDataOper {
    set,
    append,
    reduce,
    consuming,// 消课
    change,
    revert,// 退课
    leave,// 请假
    absenteeism, //缺勤
    leave_extra_done,//请假时额外补课
    absent_extra_done,//缺勤时额外补课
    missed_lesson //漏课
}
