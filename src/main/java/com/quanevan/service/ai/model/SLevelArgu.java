/*
 * Answers for submitLevelAnswers; the object is nested in gson_LevelArgu before sending, so the
 * list sits inside that wrapper.
 */
package com.quanevan.service.ai.model;

import java.util.List;

public class SLevelArgu {
    private List<LevelAnswers> answers;

    public List<LevelAnswers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<LevelAnswers> answers) {
        this.answers = answers;
    }
}
