/*
 * One choice of a question, pairing its int index with the option text.
 */
package com.quanevan.service.social.model.answercard;

public class Option
{
    public int index;
    public String option;
}
