/*
 * Ways a lecture's time can be arranged: once, repeating by day, week or month, or by calendar.
 */
package com.quanevan.service.social.model.course;

public enum eArrangeTimeType {
    once,
    cycle_day,
    cycle_week,
    cycle_month,
    calendar;
}
