/*
 * A question with its id, eQuestionType, answer strings and Option items.
 */
package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SQuestion
{
    public String questionId;

    public eQuestionType questionType;

    public List<String> answer;

    public List<Option> items;

}
