/*
 * Brain profile bound to eSubjectType.brain; only isMeHasAgcSpeech and hasContentManage are
 * overridden, and both return true.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BrainSubjectModel extends SubjectModelConfig {

    public BrainSubjectModel() {
        super(eSubjectType.brain);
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
