/*
 * Eight time scopes, from all and newest through lastWeek and custom.
 */
package com.quanevan.service.social.model;

public enum eTimeScope {
    all, week, month, newest, day, lastmonth, lastWeek, custom,
}
