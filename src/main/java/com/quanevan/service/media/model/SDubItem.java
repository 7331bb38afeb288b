package com.quanevan.service.media.model;

/**
 * Lesson- 配音document单个录音项
 */
public class SDubItem {
    /**
     * Times and duration are strings and are never parsed here.
     */
    public String timelineIn; //开始时间
    public String timelineOut; //结束时间
    public String orgText; //原文
    public String transText; //译文
    public String duration; //时长
}
