/*
 * One logged change to a user's class periods: the operation, amount, message, operator, group and
 * arranged lesson, with creation and modification dates.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.math.BigDecimal;

public class SUserPeriodRecord {
    public long id;
    public String dateCreated;
    public String dateModified;
    public int instId;
    public long userId;
    public long arrangeCourseLessonId;
    public SUser operator;
    public int groupId;
    public String groupName;
    public eDataOper dataOper;
    public BigDecimal classPeriod;
    public String message;
}
