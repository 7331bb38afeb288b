/*
 * Drum set profile bound to eSubjectType.drumset; it returns true for isMusicalInstruments,
 * isMeHasAgcSpeech and hasContentManage, matching the guitar and guzheng profiles.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class DrumsetSubjectModel extends SubjectModelConfig {

    public DrumsetSubjectModel() {
        super(eSubjectType.drumset);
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
