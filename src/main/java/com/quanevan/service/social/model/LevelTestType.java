/*
 * Two kinds of level test, system and teacher, used by PostLevelTestResponse.
 */
package com.quanevan.service.social.model;

public enum LevelTestType {
    system,
    teacher;
}
