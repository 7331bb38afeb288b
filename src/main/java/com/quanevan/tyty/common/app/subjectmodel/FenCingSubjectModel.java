/*
 * Fencing profile bound to eSubjectType.fencing; isMeHasAgcSpeech, hasContentManage and
 * likeBasketball return true and isLiveOpenWhiteboardByDefault returns false, the same four
 * overrides as basketball.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class FenCingSubjectModel extends SubjectModelConfig {

    public FenCingSubjectModel() {
        super(eSubjectType.fencing);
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
