/*
 * A posted review: the SReviewArgu fields plus author, date, breakpoint, teacher score, comment
 * URL and review photos.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.util.List;

public class SReview extends SReviewArgu {
    public SUser user;
    public String date;
    public String breakpoint;
    public int scoreTeacher;
    public String commentUrl;

    public List<SReviewPhoto> reviewPhotos;
}
