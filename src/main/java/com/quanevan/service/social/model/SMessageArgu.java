/*
 * Argument for posting a review on a content item: the target, audio and text review, flower,
 * automatic and teacher scores, homework score and review photos. Scores travel as strings.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class SMessageArgu {
    public String contentId;
    public String contentType;

    public String appraiseToType; // 点评对象, user：学生  class：班群
    public String audioReviewType;
    public String breakpoint; // 音视频断点
    public String scoreFlower;
    public String scoreAuto;
    public String scoreTeacher;
    public String audioReview;
    public List<String> userIds; // 	点评对象对应的id
    public String textReview;
    public String homeworkScore;
    public List<SReviewPhoto> reviewPhotos;
}
