/*
 * Eloquence profile bound to eSubjectType.eloquence; isSpeechClass, isMeHasAgcSpeech and
 * hasContentManage return true, the same three overrides the actor profile makes.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class EloquenceSubjectModel extends SubjectModelConfig {

    public EloquenceSubjectModel() {
        super(eSubjectType.eloquence);
    }

    @Override
    public boolean isSpeechClass() {
        return true;
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
