/*
 * Body of loadLevelQuestions, holding the list of LevelQuestion entries.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class QuestionsResponse extends BaseResponse {
    public List<LevelQuestion> questions;
}
