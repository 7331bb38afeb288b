package com.quanevan.service.social.model.answercard;

/**
 * Constant names equal the AnswerCardDef strings; renaming one breaks that match.
 */
public enum eQuestionType
{
    singleChoice,   // 单选
    multipleChoice, // 多选
    judgement       // 判断
}
