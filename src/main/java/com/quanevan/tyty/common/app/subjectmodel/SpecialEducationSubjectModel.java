/*
 * Configures special education: the base constructor loads its properties file, and the overrides
 * grant content management, keep recordAddBgm on and turn on hashasHulalaExam, which the base
 * leaves false.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class SpecialEducationSubjectModel extends SubjectModelConfig {
    public SpecialEducationSubjectModel() {
        super(eSubjectType.special_education);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean recordAddBgm() {
        return true;
    }

    @Override
    public boolean hashasHulalaExam() {
        return true;
    }
}
