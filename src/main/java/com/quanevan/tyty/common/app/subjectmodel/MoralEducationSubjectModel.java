/*
 * Moral education profile bound to eSubjectType.moral_education; it returns true for
 * isMeHasAgcSpeech, hasContentManage and isScienceClassify, and all other queries are inherited
 * from SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class MoralEducationSubjectModel extends SubjectModelConfig {

    public MoralEducationSubjectModel() {
        super(eSubjectType.moral_education);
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
