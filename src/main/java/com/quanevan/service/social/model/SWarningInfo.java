package com.quanevan.service.social.model;

import java.io.Serializable;

/**
 * One student row in the warning list. remindState uses the codes listed below.
 */
public class SWarningInfo implements Serializable
{

    /**
     * remindState:
     * 0: 不提醒,
     * 1: 绝对天数提醒,
     * 2: 课时提醒,
     * 4:提醒
     */


    public String userId;

    public String nickname;// 学生昵称

    public String nicknameNote;

    public String username;// 老师昵称

    public String mobile;// 老师手机

    public String available;

    public String remainDays;// 剩余天数

    public int userType;


    public int remindState;// 提醒类型

    public String remindValue;// 提醒值

    public boolean isSelected;


}
