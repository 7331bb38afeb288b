/*
 * Holds a LogAssessArgu value in a public field of the same name.
 */
package com.quanevan.service.user.model;

public class gson_LogAssessArgu {
    public LogAssessArgu LogAssessArgu;

    public gson_LogAssessArgu(LogAssessArgu article) {
        LogAssessArgu = article;
    }
}
