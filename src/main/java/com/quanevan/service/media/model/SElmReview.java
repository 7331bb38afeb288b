package com.quanevan.service.media.model;

import java.io.Serializable;

/** A teacher's audio review of an element: the review's media id and its content URL. */
public class SElmReview implements Serializable {
    public String mediaId;
    public String reviewContent;
}
