/*
 * Story content built on ContentBase, with its parent, the chosen lesson and version, the source
 * it came from, selected content indexes and review links. hasReview is a Boolean, so it can be
 * null when unset.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.ContentBase;
import com.quanevan.service.common.model.eContentType;

public class SStory extends ContentBase {

    public String parentId;

    public String lessonId; //选中的lesson_id

    public int lessonVersion;

    public eContentType sourceContentType;
    public String sourceContentId;

    public int[] contentIndexs;

    public String textReviewId;
    public String audioReviewId;
    public Boolean hasReview;
    public SElmReview review;
}
