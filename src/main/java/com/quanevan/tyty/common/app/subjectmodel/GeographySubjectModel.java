/*
 * Geography profile bound to eSubjectType.geography; isMeHasAgcSpeech, isScienceClassify and
 * hasContentManage return true, and every other query is inherited from SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class GeographySubjectModel extends SubjectModelConfig {

    public GeographySubjectModel() {
        super(eSubjectType.geography);
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean isScienceClassify() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
