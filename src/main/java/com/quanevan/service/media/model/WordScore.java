/*
 * One word paired with a student's integer score for it.
 */
package com.quanevan.service.media.model;

/**
 * 每个学员学习词库中每个单词的成绩
 */
public class WordScore {

    public String word;
    public int score;

}
