/*
 * Whether a period search runs by user or by group.
 */
package com.quanevan.service.social.model.course;

public enum ePeriodSearchType {
    user,
    group
}
