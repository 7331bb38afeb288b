/*
 * Football profile bound to eSubjectType.football; it returns true for isMeHasAgcSpeech,
 * hasContentManage and likeBasketball, and false for isLiveOpenWhiteboardByDefault, each as a
 * fixed constant.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class FootballSubjectModel extends SubjectModelConfig {

    public FootballSubjectModel() {
        super(eSubjectType.football);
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
