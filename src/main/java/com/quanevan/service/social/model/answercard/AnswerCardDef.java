/*
 * Holds string constants for the question types singleChoice, multipleChoice and judgement, next
 * to an empty source-only annotation eRemoteVideoType.
 */
package com.quanevan.service.social.model.answercard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnswerCardDef
{
    public @Retention(RetentionPolicy.SOURCE) @interface eRemoteVideoType
    {}

    /// 选择题类型
    public static final String eSingleChoice = "singleChoice";
    public static final String eMultipleChoice = "multipleChoice";
    public static final String eJudgement = "judgement";
}
