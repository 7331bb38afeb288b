/*
 * User query scope: all users, or group members only.
 */
package com.quanevan.service.social.model;

/**
 * 用户查询 enum
 *
 */

public enum eQueryType {
    all, groupMember
}
