/*
 * Two time span units: day and month.
 */
package com.quanevan.service.social.model;

/**
 * * 时间段类型 enum
 *
 */

public enum eTimeDurType {
    day, month
}
