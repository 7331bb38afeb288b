/*
 * Carries the arguments of a share-count request: which item was shared, how, and by what link,
 * plus a flag for daily sign-in posts. Each static factory only forwards to the matching
 * constructor. Each constructor fills a different subset of fields and leaves the rest null or
 * false.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SShareCountArgu {
    public String shareType;
    public String mediaId;
    public eContentType contentType;
    public String shareUrl;
    public String taskId;
    public String lessonId;
    /***
     * 是否为每日签到动态
     */
    public boolean dailySignShared;


    public static SShareCountArgu createShareContent(String shareType, eContentType contentType, String mediaId, String shareUrl, String taskId) {
        return new SShareCountArgu(shareType, mediaId, contentType, shareUrl, taskId);
    }

    public static SShareCountArgu createShareLesson(String shareType, String lessonId, String courseName, String shareUrl) {
        return new SShareCountArgu(shareType, lessonId, courseName, shareUrl);
    }

    public static SShareCountArgu createSharePunchCard(boolean dailySignShared, String shareId, eContentType eContentType, String contentId, String shareUrl, String type) {
        return new SShareCountArgu(dailySignShared, shareId, eContentType, contentId, shareUrl, type);
    }


    public SShareCountArgu() {
    }

    /**
     * Used for shared media content; lessonId and dailySignShared stay at their defaults.
     */
    public SShareCountArgu(String shareType, String mediaId, eContentType contentType, String shareUrl, String taskId) {
        this.shareType = shareType;
        this.mediaId = mediaId;
        this.contentType = contentType;
        this.shareUrl = shareUrl;
        this.taskId = taskId;
    }

    /**
     * mediaId carries the lesson id and contentType is fixed to EduLesson, so lesson shares never
     * take a caller-supplied type.
     */
    public SShareCountArgu(String shareType, String lessonId, String lessonName, String shareUrl) {
        this.shareType = shareType;
        this.mediaId = lessonId;
        this.lessonId = lessonName;
        this.shareUrl = shareUrl;
        contentType = eContentType.EduLesson;
    }


    /**
     * The only constructor that sets dailySignShared; it stores shareId in shareType and contentId
     * in taskId.
     */
    public SShareCountArgu(boolean dailySignShared, String shareId, eContentType eContentType, String contentId, String mediaId, String shareUrl) {
        this.shareType = shareId;
        this.contentType = eContentType;
        this.taskId = contentId;
        this.mediaId = mediaId;
        this.shareUrl = shareUrl;
        this.dailySignShared = dailySignShared;
    }

}
