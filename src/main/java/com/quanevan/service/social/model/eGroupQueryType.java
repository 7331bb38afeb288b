/*
 * Nine filters for querying group members by role or relation.
 */
package com.quanevan.service.social.model;

/**
 * 分组查询类型
 */

public enum eGroupQueryType {
    all, groupTeacher, notInClassUsers, mine, friend, pseudo, adminAndTeacher,groupTrial,groupMember
}
