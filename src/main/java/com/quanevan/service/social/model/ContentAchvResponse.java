/*
 * Returns the achievement values for one content item, all as strings: thumbs and flowers for
 * answers, and automatic, teacher, homework and flower scores for homework.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ContentAchvResponse extends BaseResponse {
    public String contentId;
    public String contentType;
    //------answer-------
    public String thumb;
    public String flower;

    //------homework-------
    public String scoreAuto;
    public String scoreTeacher;
    public String homeworkScore;
    public String scoreFlower;
}
