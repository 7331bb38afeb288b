/*
 * Biology profile for eSubjectType.biology that returns true for isScienceClassify,
 * isMeHasAgcSpeech and hasContentManage; all other queries are inherited from SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BiologySubjectModel extends SubjectModelConfig {

    public BiologySubjectModel() {
        super(eSubjectType.biology);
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
