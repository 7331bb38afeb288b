/*
 * Pairs one counselor ID with the array of intended-student IDs for it; the constructor keeps the
 * caller's array itself, not a copy.
 */
package com.quanevan.service.user.model;

public class AddTracerArgu {
    // 咨询师ID
    public String tracerId;

    // 意向用户ID，数组
    public String[] intendedStudentIds;

    public AddTracerArgu(String tracerId, String[] intendedStudentIds) {
        this.tracerId = tracerId;
        this.intendedStudentIds = intendedStudentIds;
    }
}
