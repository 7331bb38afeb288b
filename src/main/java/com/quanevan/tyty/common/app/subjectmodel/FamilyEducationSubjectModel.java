/*
 * Family education profile bound to eSubjectType.family_education; isPreschoolInfant,
 * hasContentManage and hasBilingualEvaluate return true, matching the infant profile without its
 * two timer overrides.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class FamilyEducationSubjectModel extends SubjectModelConfig {

    public FamilyEducationSubjectModel() {
        super(eSubjectType.family_education);
    }

    @Override
    public boolean isPreschoolInfant() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean hasBilingualEvaluate() {
        return true;
    }
}
