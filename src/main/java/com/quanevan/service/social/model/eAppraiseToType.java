/*
 * Two appraisal scopes: all, or a userSelect subset of users.
 */
package com.quanevan.service.social.model;

public enum eAppraiseToType {
    all, userSelect
}
