/*
 * Japanese profile bound to eSubjectType.japanese; its single override returns true for
 * hasContentManage.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class JapaneseModelConfig extends SubjectModelConfig {

    public JapaneseModelConfig() {
        super(eSubjectType.japanese);
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
