/*
 * Five activation query filters, such as notActive, inUse and inWeek.
 */
package com.quanevan.service.social.model;

/**
 * 查询激活情况
 *
 */

public enum eQueryActiveType {
    all, notActive, inUse, overdue, inWeek
}
