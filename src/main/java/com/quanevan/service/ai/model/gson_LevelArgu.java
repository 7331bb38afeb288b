/*
 * Wrapper that nests an SLevelArgu in a field named LevelArgu for submitLevelAnswers.
 */
package com.quanevan.service.ai.model;

public class gson_LevelArgu {
    public gson_LevelArgu(SLevelArgu levelArgu) {
        LevelArgu = levelArgu;
    }

    private SLevelArgu LevelArgu;
}
