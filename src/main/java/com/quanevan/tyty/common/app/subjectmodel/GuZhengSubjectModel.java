/*
 * Guzheng profile bound to eSubjectType.guzheng; it returns true for isMusicalInstruments,
 * isMeHasAgcSpeech and hasContentManage, matching the drum set and guitar profiles.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class GuZhengSubjectModel extends SubjectModelConfig {

    public GuZhengSubjectModel() {
        super(eSubjectType.guzheng);
    }

    @Override
    public boolean isMusicalInstruments() {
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
