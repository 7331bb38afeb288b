/*
 * Calligraphy profile bound to eSubjectType.calligraphy; isMeHasAgcSpeech and hasContentManage
 * return true, and isLiveOpenWhiteboardByDefault returns false, each as a fixed constant.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class CalligraphySubjectModel extends SubjectModelConfig {

    public CalligraphySubjectModel() {
        super(eSubjectType.calligraphy);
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
