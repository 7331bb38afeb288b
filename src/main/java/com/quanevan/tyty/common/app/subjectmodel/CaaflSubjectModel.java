/*
 * Profile for eSubjectType.caafl; it returns true for recordAddBgm, hasContentManage, hasDictation
 * and hashasHulalaExam, the same four overrides as the Chinese profile.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class CaaflSubjectModel extends SubjectModelConfig {

    public CaaflSubjectModel() {
        super(eSubjectType.caafl);
    }

    @Override
    public boolean recordAddBgm() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean hasDictation() {
        return true;
    }

    @Override
    public boolean hashasHulalaExam() {
        return true;
    }
}
