/*
 * Profile for eSubjectType.model; isMeHasAgcSpeech, hasContentManage and likeBasketball return
 * true, and isLiveOpenWhiteboardByDefault returns false, the same four overrides as basketball.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ModelSubjectModel extends SubjectModelConfig {

    public ModelSubjectModel() {
        super(eSubjectType.model);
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
    public boolean likeBasketball() {
        return true;
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }
}
