/*
 * Korean profile bound to eSubjectType.korean; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class KoreanSubjectModel extends SubjectModelConfig {

    public KoreanSubjectModel() {
        super(eSubjectType.korean);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
