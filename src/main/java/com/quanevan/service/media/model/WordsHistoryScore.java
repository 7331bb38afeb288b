/*
 * Response holding a lesson id and the per-word scores for that lesson.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/**
 * 学生的词库历史记录
 */
public class WordsHistoryScore extends BaseResponse {

    public String lessonId;
    public List<WordScore> wordScores;

}
