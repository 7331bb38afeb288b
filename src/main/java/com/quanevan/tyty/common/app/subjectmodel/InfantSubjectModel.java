/*
 * Infant profile bound to eSubjectType.infant; it shares the family education overrides and
 * additionally returns true for both achievementDialogIsNeedTimer and studyFinishIsNeedTimer.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class InfantSubjectModel extends SubjectModelConfig {

    public InfantSubjectModel() {
        super(eSubjectType.infant);
    }

    @Override
    public boolean isPreschoolInfant() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean hasBilingualEvaluate() {
        return true;
    }

    /**
     * Constant true, independent of any session or state; studyFinishIsNeedTimer below behaves the
     * same.
     */
    @Override
    public boolean achievementDialogIsNeedTimer() {
        return true;
    }

    @Override
    public boolean studyFinishIsNeedTimer() {
        return true;
    }


}
