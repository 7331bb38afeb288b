/*
 * Six interaction actions. The constant names are used exactly as they are spelled.
 */
package com.quanevan.service.social.model;

/**
 * 交互行为 enum
 */

public enum eActionType {
    commenet, like, flower, recordFlower, lectureLike, lectureDone
}
