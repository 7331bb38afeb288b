/*
 * Two channels, exercises and task, declared in that order.
 */
package com.quanevan.service.social.model;

/**
 * * 频道
 *
 */

public enum eChannel {
    exercises,task
}
