package com.quanevan.service.social.model;

/**
 *  用户试听状态
 */

public enum eTrailStatus {
    /**
     * all comes last here, while most enums in this package list it first.
     */
    trialing /*试听*/,
    expired /*过期*/,
    transferred /*转正*/,
    transferred_by_admin /*升级*/,
    removed /*关闭试听*/,
    all
}
