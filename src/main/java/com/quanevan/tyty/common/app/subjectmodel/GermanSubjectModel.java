/*
 * German profile bound to eSubjectType.german; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class GermanSubjectModel extends SubjectModelConfig {

    public GermanSubjectModel() {
        super(eSubjectType.german);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

}
