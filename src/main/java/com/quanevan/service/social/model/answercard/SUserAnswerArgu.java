/*
 * The answer a user submits, made of the questionId and the chosen answer strings.
 */
package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SUserAnswerArgu
{
    public String questionId;

    public List<String> userAnswer;
}
