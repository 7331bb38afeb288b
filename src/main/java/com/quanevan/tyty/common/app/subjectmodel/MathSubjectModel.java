/*
 * Math profile bound to eSubjectType.math; it is the only profile here that overrides
 * isProgressFollowSubject, hasChampionExam and the two material-permission queries.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

public class MathSubjectModel extends SubjectModelConfig {

    public MathSubjectModel() {
        super(eSubjectType.math);
    }

    /**
     * Also returns true in the biology, chemistry, geography, history, examination, ezcount and
     * moral education profiles.
     */
    @Override
    public boolean isScienceClassify() {
        return true;
    }

    @Override
    public boolean isProgressFollowSubject() {
        return true;
    }

    @Override
    public boolean hasChampionExam() {
        return true;
    }

    @Override
    public boolean hasContentManage() {
        return true;
    }

    @Override
    public boolean isTeacherHasAllMaterical() {
        /*数学学科，老师可以修改所有的记录*/
        return true;
    }

    @Override
    public boolean isShareToAllMaterical() {
        /*数学目前不支持共享*/
        return false;
    }
}
