/*
 * Wraps an SReviewArgu under the field ReviewArgu, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_ReviewArgu {

    public SReviewArgu ReviewArgu;

    public gson_ReviewArgu(SReviewArgu reviewArgu) {
        ReviewArgu = reviewArgu;
    }
}
