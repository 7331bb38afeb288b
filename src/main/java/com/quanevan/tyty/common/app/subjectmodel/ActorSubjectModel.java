/*
 * Feature profile for eSubjectType.actor: the constructor hands the subject type to the
 * superclass, and each override returns a fixed true for one feature query.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ActorSubjectModel extends SubjectModelConfig {

    public ActorSubjectModel() {
        super(eSubjectType.actor);
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean isSpeechClass() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

}
