/*
 * Target kinds whose names MomentService appends as URL path segments.
 */
package com.quanevan.service.community.model;

public enum  eTargetType {
    institution,
    inst_class,
    user,
}
