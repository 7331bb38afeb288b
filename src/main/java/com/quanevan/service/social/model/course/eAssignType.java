/*
 * What an item is assigned to, one of three values: group, person or inst.
 */
package com.quanevan.service.social.model.course;

public enum eAssignType {
    group,
    person,
    inst;
}
