/*
 * Lego profile bound to eSubjectType.lego; it returns true for isMeHasAgcSpeech, hasContentManage
 * and likeBasketball, and false for isLiveOpenWhiteboardByDefault, each as a constant.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class LegoSubjectModel extends SubjectModelConfig {

    public LegoSubjectModel() {
        super(eSubjectType.lego);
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
