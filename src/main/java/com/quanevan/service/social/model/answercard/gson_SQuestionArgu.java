/*
 * Holds a single SQuestionArgu in the field QuestionArgu, which places the question one level
 * down.
 */
package com.quanevan.service.social.model.answercard;

public class gson_SQuestionArgu
{
    public SQuestionArgu QuestionArgu;
}
