/*
 * Request to add several lectures to one course at once, with start date, time type, teacher,
 * assistant and time slots.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.eArrangeTimeType;

public class MultiAddLecturesArgu {
    // 课程ID
    public String courseId;
    // 待填入时间的课次数
    public int number;
    // 开课日期
    public String startDate;
    // 上课时间类型
    public eArrangeTimeType arrangeTimeType;
    // 授课教师id
    public String teacherId;
    // 助教ID
    public String assistantId;
    /**
     * Array of ArrangeTime slots; like every field here it is set directly, as there is no
     * explicit constructor.
     */
    public ArrangeTime[] arrangeTimes;
}
