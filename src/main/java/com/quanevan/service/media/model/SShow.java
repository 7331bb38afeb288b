/*
 * One published work with its type, owner, lesson, media, visibility, status and a target content
 * it refers to, identified by id. The copy constructor copies each of the thirteen fields one by
 * one.
 */
package com.quanevan.service.media.model;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SShow implements Identifiable, Serializable {

    public String id;
    public eContentType contentType;

    public String title;
    public String lessonId;
    public String mediaId; //作品所属的story id
    public String date;

    public boolean isPublic;
    public String snapshotUrl;

    public eMediaStatus status;

    public SUser user;

    public String contentId;

    public String targetContentId;
    public eContentType targetContentType;

    public SShow() {

    }

    /**
     * Copies the fields one by one, and temp must not be null. The user object is shared with temp
     * rather than duplicated, so changes to it show in both. A newly added field must also be
     * copied here, or copies will leave it unset.
     */
    public SShow(SShow temp) {
        this.contentType = temp.contentType;
        this.id = temp.id;
        this.title = temp.title;
        this.date = temp.date;
        this.lessonId = temp.lessonId;
        this.mediaId = temp.mediaId;
        this.isPublic = temp.isPublic;
        this.snapshotUrl = temp.snapshotUrl;
        this.status = temp.status;
        this.user = temp.user;
        this.contentId = temp.contentId;

        this.targetContentId = temp.targetContentId;
        this.targetContentType = temp.targetContentType;
    }

    @Override
    public String getID() {
        return id;
    }
}
