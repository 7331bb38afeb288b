/*
 * One entry in a user's usage history: the media and lesson used, with titles, covers, indexes,
 * open and paid types, and a modify date.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUserUsageRecord {

    public eContentType contentType;
    public String mediaId;
    /**
     * 教材标题
     */
    public String mediaTitle;
    public String mediaCover;

    public String lessonId;
    /**
     * 章节title
     */
    public String lessonTitle;
    /**
     * chapterIndex and lessonIndex are strings, unlike the int lessonCount.
     */
    public String chapterIndex;
    public String lessonCover;
    public String lessonIndex;
    /**
     * 课程数量
     */
    public int lessonCount;
    public eOpenType openType;
    public ePaidBookType paidBookType;
    public String modifyDate;
}
