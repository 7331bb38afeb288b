package com.quanevan.service.ai.model;

import java.util.List;

/** A finished dialogue: its session, average score and the uploaded recording of each sentence. */
public class ProductionArgu {
    private String sessionId;
    private int average;
    private List<Contents> contents;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    /** One sentence: its type, the uploaded recording's key and its word count. */
    public static class Contents {
        private int type;
        private String key;
        private int wordCount;

        public Contents(int type, String key, int wordCount) {
            this.type = type;
            this.key = key;
            this.wordCount = wordCount;
        }
    }
}
