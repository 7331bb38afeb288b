package com.quanevan.service.social.model;

/**
 * 试听时长
 */

public enum eDuration {
    /**
     * Per the note below, week covers 7 days from the given date and month covers 30.
     */
    week, month, indefinite, overdue

    //dateTime。 tryTime 返回试听日期，当 tryType 为 indefinite 时，此值为空，当 tryType 为 week 表示从给定日期起 7 天，当 tryType 为 month 时，表示从给定日期起 30 天。
    //
    // 当 tryType 为 overdue 时，dateTime 为空。
}
