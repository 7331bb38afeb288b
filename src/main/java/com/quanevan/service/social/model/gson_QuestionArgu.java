/*
 * Holds a QuestionArgu; with no constructor or initializer it stays null until a caller assigns
 * it.
 */
package com.quanevan.service.social.model;

public class gson_QuestionArgu {

    public QuestionArgu QuestionArgu;

}
