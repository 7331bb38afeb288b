package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

public class RegisterOption {
    // 手机号
    public String username;
    // 验证码
    public String smsCode;
    // 密码
    public String password;
    // 重复密码
    public String repassword;
    // 邀请码
    public String regCode;

    // 签约类型 (0:短期 1:长期 2:2.0长期)
    public eTimeType timeType;

    // 类型 (0:天 1:月 2:年)
    public eTimeDurType timeDurType;

    // 时间 (天或月或年)
    public int duration;

    // 用户开始日期 修改为 日期的字符串
    public String startDate;

    // 签约校区Id
    public String campusId;

    public String nickname;

    public String nicknameNote;

    /**
     * gender is an int here but a String in FormalizeUserArgu.
     */
    public int gender;

    public boolean isTrial;

    public String remark;

    public eRegisterType registerType;

    // 结束日期
    public String endDate;

    /**
     * role sets the group role the new account is registered under.
     */
    public eGroupRole role;
}
