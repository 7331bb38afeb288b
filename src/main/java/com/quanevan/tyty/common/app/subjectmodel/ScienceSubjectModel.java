/*
 * Configures science: the base constructor loads its properties file, and the overrides mark it
 * science-classified, turn on isMeHasAgcSpeech and grant content management.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ScienceSubjectModel  extends SubjectModelConfig {
    public ScienceSubjectModel() {
        super(eSubjectType.science);
    }

    @Override
    public boolean isScienceClassify() {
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
