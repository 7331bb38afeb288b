/*
 * Examination profile bound to eSubjectType.examination; isMeHasAgcSpeech, hasContentManage and
 * isScienceClassify return true, so it reports as science-classified alongside the math and
 * chemistry profiles.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ExaminationSubjectModel extends SubjectModelConfig {

    public ExaminationSubjectModel() {
        super(eSubjectType.examination);
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean isScienceClassify() {
        return true;
    }
}
