/*
 * Carries a plain array of ids as a request argument.
 */
package com.quanevan.service.social.model;

public class ExamArgu {
    public String[] ids;
}
