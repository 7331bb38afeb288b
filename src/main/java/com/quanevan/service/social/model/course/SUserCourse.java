/*
 * One user's course summary: consumed class periods as a BigDecimal and the attendance rate as a
 * string.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.math.BigDecimal;

public class SUserCourse {
    public SUser user;
    public BigDecimal consuming; //消耗课时
    public String attendance; //出勤率
}
