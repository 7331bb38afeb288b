/*
 * Request to turn an intended user into a formal one, naming the user, class, introducer and
 * enrollment source; it has only the implicit no-argument constructor, so fields are set directly.
 */
package com.quanevan.service.user.model;

public class FormalizeUserArgu {
    // 意向用户信息主ID
    public String userId;
    // 意向用户表ID
    public String intendedStudentId;
    // 用户名
    public String userName;
    // 昵称
    public String nickName;
    // 行政班ID
    public String classId;
    // 备注
    public String nickNameNote;
    // 备注
    public String remark;

    public String enrollmentSourceId;
    // 注册时间
    public String addValidateTime;
    // 性别
    public String gender ;

    public String introducerId;
    public String introducerName;
    public String introducerType;

    public String enrollmentSourceDesc;
    public String purchaseCourse;
    /**
     * An int flag beside the purchaseCourse string; a new instance starts it at 0.
     */
    public int isPurchaseCourse;
}
