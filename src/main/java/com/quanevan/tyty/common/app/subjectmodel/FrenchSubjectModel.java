/*
 * French profile bound to eSubjectType.french; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class FrenchSubjectModel extends SubjectModelConfig {

    public FrenchSubjectModel() {
        super(eSubjectType.french);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
