/*
 * Balance car profile bound to eSubjectType.balance_car; it returns true for isMeHasAgcSpeech,
 * hasContentManage and likeBasketball, and false for isLiveOpenWhiteboardByDefault, all as fixed
 * constants.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BalanceCarSubjectModel extends SubjectModelConfig {

    public BalanceCarSubjectModel() {
        super(eSubjectType.balance_car);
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
