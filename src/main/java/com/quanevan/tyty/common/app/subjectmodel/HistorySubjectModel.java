/*
 * History profile bound to eSubjectType.history; it returns true for isMeHasAgcSpeech,
 * isScienceClassify and hasContentManage, and all other queries are inherited from
 * SubjectModelConfig.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class HistorySubjectModel extends SubjectModelConfig {

    public HistorySubjectModel() {
        super(eSubjectType.history);
    }

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean isScienceClassify() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }
}
