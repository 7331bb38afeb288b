/*
 * Configures the preside subject: the base constructor loads its properties file, and the
 * overrides mark it a speech class, turn on isMeHasAgcSpeech and grant content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class PresideSubjectModel extends SubjectModelConfig {
    public PresideSubjectModel() {
        super(eSubjectType.preside);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean isSpeechClass() {
        return true;
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }
}
