package com.quanevan.service.media.model;

import java.util.List;

/** One dictation the user did: when, which lessons and which words. */
public class DictationRecord {
    private String id;
    private String createDate;
    private List<String> lessonNames;
    private List<Integer> wordIds;

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<String> getLessonNames() {
        return lessonNames;
    }

    public List<Integer> getWordIds() {
        return wordIds;
    }
}
