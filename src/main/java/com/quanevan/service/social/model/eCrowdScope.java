/*
 * Four audience scopes: all, friends, group and students.
 */
package com.quanevan.service.social.model;

public enum eCrowdScope {
    all,
    friends,
    group,
    students
}
