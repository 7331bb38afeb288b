/*
 * Profile for eSubjectType.ezcount; isMeHasAgcSpeech, hasContentManage and isScienceClassify all
 * return true, the same set as the examination and moral education profiles.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class EzcountSubjectModel extends SubjectModelConfig {

    public EzcountSubjectModel() {
        super(eSubjectType.ezcount);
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
