/*
 * Configures sinology: the base constructor loads its properties file, and the overrides grant
 * content management, keep recordAddBgm on and turn on hashasHulalaExam, which the base leaves
 * false.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class SinologySubjectModel extends SubjectModelConfig {
    public SinologySubjectModel() {
        super(eSubjectType.sinology);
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
