/*
 * Profile for eSubjectType.kongfu; isMeHasAgcSpeech and hasContentManage return true, and
 * isLiveOpenWhiteboardByDefault returns false, like the basketball group but without
 * likeBasketball.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class KongfuSubjectModel extends SubjectModelConfig {

    public KongfuSubjectModel() {
        super(eSubjectType.kongfu);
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
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }
}
