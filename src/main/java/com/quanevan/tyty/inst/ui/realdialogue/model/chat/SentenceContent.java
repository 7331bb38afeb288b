/*
 * Record of one spoken sentence, holding its text, score, type and word count, which
 * ProductionUploader reads for upload and averaging.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.chat;

public class SentenceContent {

    private int type;
    private String text;
    private int wordCount;
    /**
     * Summed and rounded by ProductionUploader.averageScore.
     */
    private float score;

    public SentenceContent(String text, float score, int type, int wordCount) {
        this.text = text;
        this.score = score;
        this.type = type;
        this.wordCount = wordCount;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public float getScore() {
        return score;
    }

    public int getWordCount() {
        return wordCount;
    }
}
