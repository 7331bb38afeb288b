/*
 * Chinese profile bound to eSubjectType.chinese; recordAddBgm, hasContentManage, hasDictation and
 * hashasHulalaExam all return true, and every other query is inherited from SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ChineseSubjectModel extends SubjectModelConfig {

    public ChineseSubjectModel() {
        super(eSubjectType.chinese);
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
