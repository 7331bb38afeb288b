/*
 * Three roles to switch between: student, teacher or admin.
 */
package com.quanevan.service.user.model;

public enum eSuperSwitchRole {
    student,
    teacher,
    admin
}
