/*
 * Wraps an ExamArgu in a package-private field of the same name set by the constructor.
 */
package com.quanevan.service.social.model;

public class gson_ExamArgu {

    ExamArgu ExamArgu;

    public gson_ExamArgu(ExamArgu req) {
        ExamArgu = req;
    }
}
