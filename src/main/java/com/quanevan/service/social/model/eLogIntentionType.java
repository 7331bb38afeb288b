/*
 * Six logged intentions covering users, periods, courses and classes.
 */
package com.quanevan.service.social.model;

public enum eLogIntentionType {
    addUser, updatePeriod, buyCourse, dropCourse, addClass, removeClass
}
