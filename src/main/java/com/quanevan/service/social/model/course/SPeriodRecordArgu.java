/*
 * Request body for one period change on a single user, tied to an arranged lesson through
 * arrangeLessonId.
 */
package com.quanevan.service.social.model.course;

import java.math.BigDecimal;

public class SPeriodRecordArgu {

    public  long id;
    public  long userId;
    public eDataOper dataOper;
    public BigDecimal period;
    public String message;
    public String groupId;
    public long arrangeLessonId;
}
