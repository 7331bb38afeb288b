/*
 * Badminton profile that passes eSubjectType.badminton to the superclass and returns constants:
 * true for isMeHasAgcSpeech, hasContentManage and likeBasketball, and false for
 * isLiveOpenWhiteboardByDefault.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BadmintonSubjectModel extends SubjectModelConfig {

    public BadmintonSubjectModel() {
        super(eSubjectType.badminton);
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
