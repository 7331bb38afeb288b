/*
 * Holds a single SUserAnswerArgu in the field UserAnswerArgu, which places the answer one level
 * down.
 */
package com.quanevan.service.social.model.answercard;

public class gson_UserAnswerArgu
{
    public SUserAnswerArgu UserAnswerArgu;
}
