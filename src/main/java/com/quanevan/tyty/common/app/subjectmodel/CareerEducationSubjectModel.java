/*
 * Career education profile bound to eSubjectType.career_education; besides constant feature flags,
 * it overrides two session-aware writing-mode checks and fixes two index values at 1.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.model.UserSession;

public class CareerEducationSubjectModel extends SubjectModelConfig {

    public CareerEducationSubjectModel() {
        super(eSubjectType.career_education);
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
    public boolean hasAddress() {
        return false;
    }

    @Override
    public boolean hasSpecialWritingModeText(UserSession session) {
        return false;
    }

    /**
     * Depends on the session: a member gets false and a non-member gets true; session must be
     * non-null or the call throws NullPointerException.
     */
    @Override
    public boolean NoHasSpecialWritingMode(UserSession session) {
        return !session.isMember();
    }

    @Override
    public int getIndexOfLearnSattus() {
        return 1;
    }

    @Override
    public int getIndexOfMyContent() {
        return 1;
    }
}
