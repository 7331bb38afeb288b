/*
 * Response carrying a single whole-number average word score.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 获取单词学习的平均分
 */
public class WordAverageScoreResponse extends BaseResponse {
    public int averageScore;
}
