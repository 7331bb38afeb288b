/*
 * Italian profile bound to eSubjectType.italian; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class ItalianSubjectModel extends SubjectModelConfig {

    public ItalianSubjectModel() {
        super(eSubjectType.italian);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
