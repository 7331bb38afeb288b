package com.quanevan.service.apppages.model;

/**
 * 模块角色(老师,学生,管理角色)
 */
public enum eMainModuleRoleType {
    /**
     * The constant names are the values in the data, e.g. "student" in the ModulesBean sample.
     */
    student,        //学生角色
    teacher,        //老师角色
    manage          //管理角色
}
