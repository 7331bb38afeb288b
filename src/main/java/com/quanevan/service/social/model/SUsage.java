/*
 * One usage record for a date and content item: time spent per activity and the book and lesson it
 * belongs to.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUsage {

    public int wordBookDur;

    public int examinationPaperDur;
    public String contentId;

    public int readDur;
    public int listenDur;
    public int recordDur;
    public int dubbingDur;
    public int agcNum;
    public int agcDur;
    public int examDur;

    /**
     * 日期
     */
    public String date;
    public eContentType contentType;

    /**
     * 教材Id
     */
    public long bookId;
    /**
     * 教材名
     */
    public String bookTitle;
    /**
     * 课程id
     */
    public long lessonId;
    /**
     * 课程名称
     */
    public String lessonTitle;
}
