/*
 * Basketball profile bound to eSubjectType.basketball; likeBasketball, isMeHasAgcSpeech and
 * hasContentManage return true, and isLiveOpenWhiteboardByDefault returns false, with no
 * dependence on state or input.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BasketballSubjectModel extends SubjectModelConfig {

    public BasketballSubjectModel() {
        super(eSubjectType.basketball);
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
