package com.quanevan.service.ai.model;

/** The answer to one level question: the question's id and the answer text. */
public class LevelAnswers {
    private String id;
    private String answer;

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
