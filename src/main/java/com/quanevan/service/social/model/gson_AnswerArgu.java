/*
 * Wrapper holding a media SElmAnswer in a field named AnswerArgu, set by the constructor.
 */
package com.quanevan.service.social.model;

public class gson_AnswerArgu {

    public com.quanevan.service.media.model.SElmAnswer AnswerArgu;

    public gson_AnswerArgu(com.quanevan.service.media.model.SElmAnswer AnswerArgu) {
        this.AnswerArgu = AnswerArgu;
    }

}
