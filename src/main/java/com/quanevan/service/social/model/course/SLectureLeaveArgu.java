/*
 * Request body that records one user's attendance status, class period and comment for a lecture
 * in a group.
 */
package com.quanevan.service.social.model.course;

public class SLectureLeaveArgu {
    public long id;
    public String userId;
    public String classPeriod;
    public String comment;
    //eLectureStatus (done正常，absent缺勤，leave请假，doing进行中)
    public eLectureStatus status;
    public long groupId;
}
