/*
 * Wraps an SEvaluationScoreArgu under the field EvaluationScoreArgu, set by the only constructor
 * and public for later reassignment.
 */
package com.quanevan.service.social.model;

public class gson_EvaluationScoreArgu {
    public SEvaluationScoreArgu EvaluationScoreArgu;

    public gson_EvaluationScoreArgu(SEvaluationScoreArgu evaluationScoreArgu) {
        EvaluationScoreArgu = evaluationScoreArgu;
    }

}
