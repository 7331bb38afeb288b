/*
 * Configures pianoforte: the base constructor loads its properties file, and the overrides mark it
 * as a musical instrument, turn on isMeHasAgcSpeech and grant content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class PianoforteSubjectModel extends SubjectModelConfig {
    public PianoforteSubjectModel() {
        super(eSubjectType.pianoforte);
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
