/*
 * Six period choices, including client-side last week and last month.
 */
package com.quanevan.service.social.model;

/**
 * 请求用量统计时的所需参数
 */

public enum eQueryUsageParam {
    all, day, week, month, clientLastWeek, clientLastMonth
}
