/*
 * Filter state for a student warning list: class, teacher, follow-up person and remind state, with
 * their display names plus position and search fields. resetFilter clears exactly the fields that
 * isFilterEmpty checks, along with their names.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SWarningFilter implements Serializable {

    public String classId; // 班级Id

    public String teacherId;// 老师Id


    public int startPos;
    public int endPos;

    public String superUp; // 上座
    public String tracerId; // 跟进人id
    public String remind = "-1";// 提醒

/*
    0:待提醒，
    1:距离提醒，
    2:已提醒，
    3:被忽略，
    4:当天流失，
    5:取消流失

 */
    // 带日期的字段
    public String remainDays;
    public String classHour;

    public String groupId;

    public String search;

    public String teacherName;
    public String className;
    public String tracerName;


    /**
     * Puts remind back to -1; startPos, endPos, remainDays, classHour, groupId and search are
     * kept.
     */
    public void resetFilter(){
        superUp = null;
        teacherId = null;
        classId = null;
        tracerId = null;
        remind = "-1";
        teacherName = null;
        className = null;
        tracerName = null;
    }

    /**
     * True when the four ids are null or empty and remind is -1. Names are not checked, so a
     * filter with only names set still counts as empty.
     */
    public boolean isFilterEmpty(){
        if(TextUtils.isEmpty(superUp) && TextUtils.isEmpty(teacherId) && TextUtils.isEmpty(classId) && TextUtils.isEmpty(tracerId) && "-1".equals(remind) )
            return true;
        return false;
    }
}
