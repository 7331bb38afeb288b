/*
 * Three local agc kinds: assigned task, custom task and custom answer.
 */
package com.quanevan.service.social.model;

public enum eLocalAgcType {
    AssignedTask,CustomTask,CustomAnswer
}
