/*
 * Courseware grouping: a personal folder or a school folder.
 */
package com.quanevan.service.social.model;

public enum eCoursewareGroupType {
    myFolder,
    schoolFolder,
}
