/*
 * One user's answer record, holding the user id, nickname, duration text, correct flag, chosen
 * answer strings and flower count.
 */
package com.quanevan.service.social.model.answercard;

import java.util.List;

public class SUserAnswer
{
    public String userId;

    public String nickname;

    public String duration;

    public boolean correct;

    public List<String> userAnswer;

	public int flowers;
}
