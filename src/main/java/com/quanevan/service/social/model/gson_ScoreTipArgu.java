/*
 * Wraps an SScoreTipArgu under the field ScoreTipArgu, stored from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_ScoreTipArgu {
    public SScoreTipArgu ScoreTipArgu;

    public gson_ScoreTipArgu(SScoreTipArgu scoreTipArgu) {
        ScoreTipArgu = scoreTipArgu;
    }
}
