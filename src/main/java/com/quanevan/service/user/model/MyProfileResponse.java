package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/**
 * courses covers this campus only; other campuses and roles come through schoolsAndCourses as
 * SCampus.
 */
public class MyProfileResponse extends BaseResponse {
    // 用户个人资料
    public SUserProfile userProfile;
    // 试用开始时间
    public String trialStart;
    // 试用结束时间
    public String trialEnd;

    // 所在城市
    public SLocation location;

    /** The institution the user belongs to, and the one whose ads the app shows. */
    public SInstitution institution;
    public SInstitution adInst;

    // 离开校区时间
    public String endDate;
    // 在本校区修习的课程列表（包括当前修习和往期修习）
    public List<SSubject> courses;
    // 在其他校区、其他角色修习的课程列表（包括当前修习和往期修习）
    public List<SCampus> schoolsAndCourses;
}
