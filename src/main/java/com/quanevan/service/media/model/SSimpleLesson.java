/*
 * Describes one lesson in a list: its ids, flags for which kinds of material it has, links, access
 * state and source content. It can turn itself into a Paper or an SCoursewares, each sharing its
 * media id, type, title and snapshot. The content type is the only private field, and reading it
 * through getContentType reports the whole lesson to the app's log service whenever the type is
 * missing. Sharing outside defaults to allowed, while the related, related-lock and video-related
 * flags start false.
 */
package com.quanevan.service.media.model;

import com.google.gson.Gson;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;

import java.io.Serializable;

public class SSimpleLesson implements Identifiable, Serializable {

    /**
     * 课程id
     */
    public String lessonId;
    /**
     * 标题
     */
    public String title;
    /**
     * 课程序号
     */
    public int number;
    /**
     * 课程版本
     */
    public int lessonVersion;
    /**
     * 是否锁定
     */
    public boolean isLock;
    public boolean isActivate;
    /**
     * 图片快照
     */
    public String snapshotUrl;
    /**
     * 视频地址
     */
    public String videoUrl;
    /**
     * 分类标识
     */
    public int category;

    public String categoryTitle;
    /**
     * 类型
     */
    private eContentType contentType = null;

    /**
     * Each call made while the type is null serializes this lesson with Gson and posts it
     * asynchronously, so repeated calls post repeated reports. The null is still returned, and
     * AppContext.instance must be set before the first such call.
     */
    public eContentType getContentType() {
        // 类型缺失时上报课程数据
        if (contentType == null){
            AliLogBase base = new AliLogBase(eLogTopic.infoCollection,new Gson().toJson(this));
            AppContext.instance.aliLogger.postAsync(base);
        }
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * 是否有录音
     */
    public boolean hasAudio;
    /**
     * 是否有配音
     */
    public boolean hasDubbing;
    /**
     * 是否有关卡
     */
    public boolean hasGate;
    /**
     * 是否有视频
     */
    public boolean hasVideo;
    /**
     * 是否有链接
     */
    public boolean hasLink;
    /**
     * 是否有考试
     */
    public boolean hasExam;

    /**
     * 是否包含图片
     */
    public boolean hasPhoto;

    //配图课程音频地址
    public String audioUrl;
    //链接跳转
    public String linkUrl;
    //考试地址
    public String examUrl;
    //配置
    public String config;
    //跟读
    public String pointRead;

    //所属文件id
    public String mediaId;

    public String videoId;

    public String sourceContentId;
    public eContentType sourceContentType;

    public eBookType bookType;
    public ePaidBookType paidBookType;
    public eOpenType openType;

    public String plistUrl;

    /**
     * Defaults to true, so sharing outside stays allowed unless incoming data sets it false.
     */
    public boolean canShareOutside = true;
    public boolean hasRelated = false;

    public String validDate;//有效期
    public eVoiceAssessType voiceAssess;

    public boolean isRelatedLock = false;//是否过期

    public int timeInterval;

    public boolean isVideoRelated = false;


    @Override
    public String getID() {
        return lessonId;
    }

    /**
     * Reads the contentType field directly, so a missing type is copied as null without triggering
     * the report in getContentType. contentId is taken from the lesson's mediaId, not from
     * lessonId.
     */
    public Paper toSimplePaper() {
        Paper paper = new Paper();
        paper.contentId = this.mediaId;
        paper.contentType = this.contentType;
        paper.title = this.title;
        paper.snapshotUrl = this.snapshotUrl;
        paper.sourceContentId = this.sourceContentId;
        paper.sourceContentType = this.sourceContentType;
        paper.paidBookType = this.paidBookType;
        paper.openType = this.openType;
        return paper;
    }

    /**
     * Uses the same mapping as toSimplePaper and adds lessonId, but leaves out paidBookType and
     * openType.
     */
    public SCoursewares toScoursewares() {
        SCoursewares sCoursewares = new SCoursewares();
        sCoursewares.contentId = this.mediaId;
        sCoursewares.contentType = this.contentType;
        sCoursewares.title = this.title;
        sCoursewares.snapshotUrl = this.snapshotUrl;
        sCoursewares.lessonId = this.lessonId;
        sCoursewares.sourceContentId = this.sourceContentId;
        sCoursewares.sourceContentType = this.sourceContentType;
        return sCoursewares;
    }

}
