/*
 * One application to join an institution, with applicant details, status and type; it is
 * Serializable and implements Identifiable through its application id.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.cominterface.Identifiable;

import java.io.Serializable;

public class SInstApplicant implements Identifiable, Serializable {
    // 申请ID
    public String id;

    // 消息标题
    public String msgTitle;

    // 申请状态
    public eApplicantStatus status;

    // 申请类型
    public eApplicantType applicantType;

    // 引荐人姓名
    public String introducer;

    //创建时间
    public String dateCreated;

    // 孩子姓名
    public String name;

    // 年齡
    public String age;

    // 省
    public String province;

    // 市
    public String city;

    // 区
    public String district;

    // 联系电话
    public String phone;

    // 消息内容
    public String msgBody;

    // 电子邮件
    public String email;


    /**
     * Deprecated selection flag, false on every new instance.
     */
    @Deprecated
    public boolean isSelected = false;

    /**
     * Returns the id field unchanged, which is null if it was never set.
     */
    @Override
    public String getID() {
        return id;
    }
}
