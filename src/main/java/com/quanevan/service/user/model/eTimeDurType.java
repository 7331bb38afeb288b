/*
 * Unit for a duration, day or month, used with SUserTimeArgu.duration and SUser.
 */
package com.quanevan.service.user.model;

public enum eTimeDurType {
    day,
    month,
}
