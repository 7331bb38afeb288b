/*
 * Configures the preschool subject, turning on hasBilingualEvaluate so that the base
 * isEvaluteEnglish inspects the speech category and text instead of reading its flag; it also
 * enables both timers, dictation, content management and isPreschoolInfant.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class PreschoolSubjectModel extends SubjectModelConfig {
    public PreschoolSubjectModel() {
        super(eSubjectType.preschool);
    }

    @Override
    public boolean achievementDialogIsNeedTimer() {
        return true;
    }

    @Override
    public boolean studyFinishIsNeedTimer() {
        return true;
    }

    @Override
    public boolean isPreschoolInfant() {
        return true;
    }

    @Override
    public boolean hasDictation() {
        return true;
    }

    @Override
    public boolean hasBilingualEvaluate() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }


}
