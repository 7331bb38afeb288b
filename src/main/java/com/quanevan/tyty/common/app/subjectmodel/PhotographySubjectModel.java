/*
 * Configures photography on top of the base class, which loads the photography properties file;
 * the overrides grant content management, turn on likeBasketball and isMeHasAgcSpeech, and keep
 * the live whiteboard off by default.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class PhotographySubjectModel extends SubjectModelConfig {
    public PhotographySubjectModel() {
        super(eSubjectType.photography);
    }


    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean isLiveOpenWhiteboardByDefault() {
        return false;
    }

    @Override
    public boolean likeBasketball() {
        return true;
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }
}
