/*
 * Chemistry profile bound to eSubjectType.chemistry; it returns true for isScienceClassify,
 * isMeHasAgcSpeech and hasContentManage, and every other query is inherited from
 * SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ChemistrySubjectModel extends SubjectModelConfig {

    public ChemistrySubjectModel() {
        super(eSubjectType.chemistry);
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
