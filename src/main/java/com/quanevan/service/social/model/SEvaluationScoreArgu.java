/*
 * Request body bundling a list of evaluation scores with a date and a share id.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class SEvaluationScoreArgu {
    public List<SEvaluationScore> evaluationScores;
    public String date;
    public String shareId;
}
