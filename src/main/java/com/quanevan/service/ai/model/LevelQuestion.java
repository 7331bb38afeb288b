package com.quanevan.service.ai.model;

import java.util.List;

/** One question of the AI level questionnaire (a birthday, or a choice among options). */
public class LevelQuestion {
    private String id;
    private String title;
    private String desc;
    private eAiQuestionType questionType;
    private List<String> options;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public eAiQuestionType getQuestionType() {
        return questionType;
    }

    public List<String> getOptions() {
        return options;
    }

    public enum eAiQuestionType {
        birthday,
        base,
        difficulty
    }
}
