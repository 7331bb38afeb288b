/*
 * Burmese profile bound to eSubjectType.burmese; its only override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class BurmeseSubjectModel extends SubjectModelConfig {

    public BurmeseSubjectModel() {
        super(eSubjectType.burmese);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

}
