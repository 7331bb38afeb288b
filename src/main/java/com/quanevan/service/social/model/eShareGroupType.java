package com.quanevan.service.social.model;

/**
 * 共享分组类型 enum
 *
 */

public enum eShareGroupType {
    /**
     * Same two constants as eCoursewareGroupType, but a separate type.
     */
    myFolder,

    schoolFolder,
}
