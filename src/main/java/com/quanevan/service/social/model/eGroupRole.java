/*
 * Eight roles a user may hold within a group, from admin to educator.
 */
package com.quanevan.service.social.model;

/**
 * 在组中的角色
 */

public enum eGroupRole {
    groupAdmin, groupMember, groupTeacher, groupUGC, groupGuest, groupTrial, groupHeadTeacher,groupEducator
    //groupGuest是协同客户端非管理员角色，与产品资料库中导览对应。groupTrial是试用班老师角色，与同步上课中的闭上眼导览对应。

}
