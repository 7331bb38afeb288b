/*
 * Serializable holder for the values needed to open a lesson: media id, content type, lesson id,
 * the current paper, and two flags for related content and video lock. Each field has a plain
 * getter and setter, and nothing is checked or derived.
 */
package com.quanevan.tyty.inst.ui.ngbook.parameter;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;

import java.io.Serializable;

public class NgLessonParameter implements Serializable {
    private String mediaId;
    private eContentType contentType;
    private String lessonId;
    private boolean hasRelated;
    private boolean videoLock;
    /**
     * Java serialization writes this paper and the content type along with the rest, so both types
     * must be serializable for the whole object to serialize.
     */
    private Paper currentPaper;

    /**
     * The argument order differs from the field order: currentPaper comes before the two booleans,
     * and hasRelated then videoLock are passed last.
     */
    public NgLessonParameter(String mediaId, eContentType contentType, String lessonId, Paper currentPaper, boolean hasRelated, boolean videoLock) {
        this.mediaId = mediaId;
        this.contentType = contentType;
        this.lessonId = lessonId;
        this.hasRelated = hasRelated;
        this.videoLock = videoLock;
        this.currentPaper = currentPaper;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public boolean hasRelated() {
        return hasRelated;
    }

    public void setRelated(boolean related) {
        hasRelated = related;
    }

    public boolean isVideoLock() {
        return videoLock;
    }

    public void setVideoLock(boolean videoLock) {
        this.videoLock = videoLock;
    }

    public Paper getCurrentPaper() {
        return currentPaper;
    }

    public void setCurrentPaper(Paper currentPaper) {
        this.currentPaper = currentPaper;
    }
}
