/*
 * Configures taekwondo: the base constructor loads its properties file, and the overrides keep the
 * live whiteboard off by default, turn on isMeHasAgcSpeech and grant content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class TaekwondoSubjectModel extends SubjectModelConfig {
    public TaekwondoSubjectModel() {
        super(eSubjectType.taekwondo);
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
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
