/*
 * Holds a MultiAddLecturesArgu value in a public field named LecturesArgu.
 */
package com.quanevan.service.user.model;

public class gson_multiAddLectureArgu {


    public MultiAddLecturesArgu LecturesArgu;

    public gson_multiAddLectureArgu(MultiAddLecturesArgu data) {
        LecturesArgu = data;
    }
}
