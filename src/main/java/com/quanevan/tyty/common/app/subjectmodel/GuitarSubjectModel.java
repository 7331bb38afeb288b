/*
 * Guitar profile bound to eSubjectType.guitar; isMusicalInstruments, isMeHasAgcSpeech and
 * hasContentManage return true, the same three overrides as the drum set and guzheng profiles.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class GuitarSubjectModel extends SubjectModelConfig {

    public GuitarSubjectModel() {
        super(eSubjectType.guitar);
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
