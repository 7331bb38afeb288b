/*
 * Request to edit an intended user; every field, age and gender included, is a String, and any
 * field not set stays null.
 */
package com.quanevan.service.user.model;

/**
 * 修改意向用户参数
 */
public class EditIntendUserInfoArgu {
    // 意向用户ID
    public String id;

    // 意向用户姓名
    public String studentName;

    // 意向等级. 1低意向｜2中意向｜3高意向｜4转化用户
    public String intentionLevel;

    // 用户类型
    public String traceType;

    // 入读渠道ID
    public String enrollmentSourceId;

    // 介绍人ID
    public String introducerId;

    // 介绍人类型=介绍人渠道type。
    public String introduceType;

    // 年龄
    public String age;

    // 性别
    public String gender;

    // 省
    public String province;

    // 市
    public String city;

    // 区
    public String district;

    // 家长联系电话
    public String phone;

    // 头像
    public String avatar;

    // 失败原因ID数组
    public String traceId;

    // 备注
    public String remark;

    /**
     * Leaves every field null, so only the fields assigned afterwards carry values.
     */
    public EditIntendUserInfoArgu() {

    }

    /**
     * Short form setting only id, studentName and phone; all other fields stay null.
     */
    public EditIntendUserInfoArgu(String id, String studentName, String phone) {
        this.id = id;
        this.studentName = studentName;
        this.phone = phone;
    }
}
