/*
 * Carries the scores for one content item: the teacher's score as a string and the automatic score
 * as an int.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SContentAchvArgu {
    public String contentId;
    public eContentType contentType;
    public String scoreTeacher;
    public int scoreAuto;
}
