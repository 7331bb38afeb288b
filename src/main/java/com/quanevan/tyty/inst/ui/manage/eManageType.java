/*
 * The kinds of manage screen that UserManageActivity can open.
 */
package com.quanevan.tyty.inst.ui.manage;

public enum eManageType {
    employee,
    member,
    applicant
}
