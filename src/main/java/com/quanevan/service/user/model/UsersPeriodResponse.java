/*
 * Paged list of SUserClassPeriod users with status counts. The counts are boxed Integers, so they
 * stay null when absent, while startPos and count default to 0.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UsersPeriodResponse extends BaseResponse{
    public int startPos;
    public int count;
    public Integer unactivated;     //未激活的学生
    public Integer activated;       //已激活的学生
    public Integer trialing;        //试听的学生
    public Integer expired;         //已过期的学生
    public Integer total;           //全部学生
    public Integer transferredByAdmin;    //管理员转正
    public Integer transferred;           //学员存课

    public List<SUserClassPeriod> userClassPeriods;
}
