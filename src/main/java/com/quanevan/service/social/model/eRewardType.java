/*
 * A single reward type constant, points. No other values are declared.
 */
package com.quanevan.service.social.model;

/**
 * 奖励类型 Enum(目前仅允许points)
 */

public enum eRewardType {
    points
}
