/*
 * English profile bound to eSubjectType.english; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class EnglishSubjectModel extends SubjectModelConfig {

    public EnglishSubjectModel() {
        super(eSubjectType.english);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
