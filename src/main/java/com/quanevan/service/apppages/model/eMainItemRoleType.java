package com.quanevan.service.apppages.model;

/**
 * 是 机构, 老师, 还是学生 的底部栏
 */

public enum eMainItemRoleType {

    /**
     * The constant names are the values in the data, e.g. "managementPage" in the ItemsBean
     * sample.
     */
    managementPage,
    teacherPage,
    studentPage,
}
