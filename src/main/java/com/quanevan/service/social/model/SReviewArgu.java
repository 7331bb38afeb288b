/*
 * Argument for creating a review on a content item, with its review type and comment.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SReviewArgu {
    public String contentId;
    public eContentType contentType;
    public String id;
    public eReviewType reviewType;
    public String comment;

    /**
     * Builds a text review: reviewType is set to eReviewType.text and id stays null.
     */
    public static SReviewArgu createText(String contentId, eContentType eContentType, String comment) {
        SReviewArgu reviewArgu = new SReviewArgu();
        reviewArgu.contentId = contentId;
        reviewArgu.contentType = eContentType;
        reviewArgu.comment = comment;
        reviewArgu.reviewType = eReviewType.text;
        return reviewArgu;
    }
}
