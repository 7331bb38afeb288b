/*
 * Profile for eSubjectType.bprotocol with the same four constant overrides as basketball: true for
 * isMeHasAgcSpeech, hasContentManage and likeBasketball, and false for
 * isLiveOpenWhiteboardByDefault.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BprotocolSubjectModel extends SubjectModelConfig {

    public BprotocolSubjectModel() {
        super(eSubjectType.bprotocol);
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
