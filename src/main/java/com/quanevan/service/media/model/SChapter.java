/*
 * Public fields for the chapter's index, title and id, plus an integer lesson count.
 */
package com.quanevan.service.media.model;

/**
 * Media - 章节信息
 */
public class SChapter {
    public String  index;
    public String  title;
    public String  chapterId;
    public int      lessonCount;
}
