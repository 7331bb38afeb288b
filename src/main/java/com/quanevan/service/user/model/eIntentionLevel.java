/*
 * Intention levels, each pairing a string code from "0" to "3", held in mLevel, with a short
 * display label, held in mName.
 */
package com.quanevan.service.user.model;

public enum eIntentionLevel {

    UNKNOWN("0", "?"),
    LOW("1", "低"),
    MEDIUM("2", "中"),
    HIGH("3", "高");

    public String mLevel;
    public String mName;

    eIntentionLevel(String level, String name) {
        this.mLevel = level;
        this.mName = name;
    }
}
