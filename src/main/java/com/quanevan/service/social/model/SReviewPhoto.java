/*
 * One review photo: its index among the review's photos and its URL.
 */
package com.quanevan.service.social.model;

public class SReviewPhoto {
    public int photoIndex;
    public String photoUrl;
}
