/*
 * Statistics pair of an int total and rightAnswerNumbers, which is kept as a String.
 */
package com.quanevan.service.social.model.answercard;

public class SStatistics
{
    public int total;
    public String rightAnswerNumbers;
}
