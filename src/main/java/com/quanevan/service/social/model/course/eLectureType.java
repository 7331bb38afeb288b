/*
 * Kinds of lecture. isOffline is true only for offline and foreign_teacher_offline, the same set
 * that SLecture.isOffline checks.
 */
package com.quanevan.service.social.model.course;

public enum eLectureType {
    offline,    //线下课
    interact,    //双师课程
    live,    //录直播
    public_course,  //公开课
    one_to_many_live,    //1对多直播课
    one_to_one_live,    //1对1直播课
    foreign_teacher_offline    //外教课
    ;

    public boolean isOffline() {
        return this == offline || this == foreign_teacher_offline;
    }

}
