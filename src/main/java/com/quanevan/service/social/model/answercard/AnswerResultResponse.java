/*
 * Response for one questionId that bundles the right answers, the question type, the counters
 * count, rightAnswerNumbers, total, totalSubmit and startPos, and each user's SUserAnswer.
 */
package com.quanevan.service.social.model.answercard;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class AnswerResultResponse extends BaseResponse
{
    public int count;
    public List<String> rightAnswer;

    public int questionId;
    public int rightAnswerNumbers;
    public int startPos;
    public int total;
    public int totalSubmit;
    public eQuestionType questionType;

    public List<SUserAnswer> userListAnswer;
}
