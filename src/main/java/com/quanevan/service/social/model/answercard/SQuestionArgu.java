/*
 * A question sent for a roomId, with its type, answer strings and Option items.
 */
package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SQuestionArgu
{
    public String roomId;

    public eQuestionType questionType;

    public List<String> answer;

    public List<Option> items;
}
