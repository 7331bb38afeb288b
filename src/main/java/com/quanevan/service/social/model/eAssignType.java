/*
 * Assignment target kinds: a whole group or a single person.
 */
package com.quanevan.service.social.model;

public enum eAssignType {
    group, person
}
