/*
 * Carries one task and its answer as content items, with their statuses and types, plus the review
 * ids used to fetch the result.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.media.model.eTaskStatus;

public class AcResponse extends BaseResponse {
    public eTaskStatus taskStatus;
    public SAgcContent task;
    public eAnswerType answerType;
    public SAgcContent answer;
    // 结果id字段
    public String textReviewId;// 图文和镜头
    public String audioReviewId;// 听说和老虎机
}
