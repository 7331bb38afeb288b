/*
 * Data holder for one evaluation score, with the media, lesson, task and user it belongs to and a
 * cached user.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SEvaluationScore {

    /**
     * Sets only score and contentType; every other field starts null until the caller fills it.
     */
    public SEvaluationScore(String score, eContentType eContentType) {
        this.score = score;
        this.contentType = eContentType;
    }

    public String score;
    public String mediaId;
    public String lessonId;
    public eContentType contentType;
    public String title;
    public String workcellTasKId;
    public String userId;
    public SCacheUser cacheUser;

}
