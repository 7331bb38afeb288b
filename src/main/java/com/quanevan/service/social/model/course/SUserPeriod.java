/*
 * A student's class-period balance in one group: the total, consumed and available amounts, with
 * the user and course name.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.math.BigDecimal;

public class SUserPeriod {
    public long userId;
    public int groupId;
    public String groupName;
    public SUser user;
    public  String courseName;
    public BigDecimal total; //学生当前总课时
    public BigDecimal consuming; //学生当前消耗课时
    public BigDecimal available; //学生当前可用课时
}
