/*
 * Represents one courseware entry in a list and converts it by plain field copying to and from
 * Paper, SOpus, SShare, ShareOption and SSimpleLesson. The from* methods fill this instance and
 * return it, or return null and change nothing when given null. The user object is passed by
 * reference in fromPaper, toShare and toPaper, so the entries share it. No conversion here reads
 * or writes sortWeight, showId or canShow.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SCoursewares implements Serializable {
    public eRecordType recordType;
    public eRedoStatus redoStatus;

    public String contentId;
    public eContentType contentType;
    public eContentType sourceContentType;
    public String title;

    public boolean hasAudio;
    public boolean hasPhoto;
    public boolean hasText;
    public SUser user;
    public String snapshotUrl;
    public String date;
    public String lessonId;

    public boolean hasVideo;
    
    public String sortWeight;

    public String showId;
    public boolean canShow;
    public String sourceContentId;

    /**
     * Overwrites the copied fields and shares _paper's user object. lessonId, the source fields
     * and the other extra fields keep their previous values.
     */
    public SCoursewares fromPaper(Paper _paper) {
        if (_paper == null) {
            return null;
        }

        this.contentId = _paper.contentId;
        this.title = _paper.title;
        this.contentType = _paper.contentType;
        this.snapshotUrl = _paper.snapshotUrl;
        this.date = _paper.date;
        this.hasAudio = _paper.hasAudio;
        this.hasPhoto = _paper.hasPhoto;
        this.hasText = _paper.hasText;
        this.hasVideo = _paper.hasVideo;
        this.recordType = _paper.recordType;
        this.redoStatus = _paper.redoStatus;

        this.user = _paper.user;

        return this;
    }

    /**
     * Reuses an existing user object and changes only its userId. If that object came from
     * fromPaper and is still shared, the new id is visible through the paper too.
     */
    public SCoursewares fromOpus(SOpus _opus) {
        if (_opus == null) {
            return null;
        }

        this.contentId = _opus.id;
        this.title = _opus.title;
        this.contentType = _opus.contentType;
        this.snapshotUrl = _opus.snapshotUrl;
        this.date = _opus.date;
        this.hasAudio = _opus.hasAudio;
        this.hasPhoto = _opus.hasPhoto;
        this.hasText = _opus.hasText;
        this.hasVideo = _opus.hasVideo;
        this.recordType = _opus.recordType;
        this.redoStatus = _opus.redoStatus;

        if (this.user == null) {
            this.user = new SUser();
        }
        this.user.userId = String.valueOf(_opus.userId);

        return this;
    }

    /**
     * userId is set only when a user with a non-empty id exists; a non-numeric id makes
     * Long.valueOf throw NumberFormatException.
     */
    public SOpus toOpus() {
        SOpus opus = new SOpus();
        opus.id = this.contentId;
        opus.title = this.title;
        opus.contentType = this.contentType;
        opus.snapshotUrl = this.snapshotUrl;
        opus.date = this.date;
        opus.hasAudio = this.hasAudio;
        opus.hasPhoto = this.hasPhoto;
        opus.hasText = this.hasText;
        opus.hasVideo = this.hasVideo;
        opus.recordType = this.recordType;
        opus.redoStatus = this.redoStatus;

        if (this.user != null && !TextUtils.isEmpty(this.user.userId)) {
            opus.userId = Long.valueOf(this.user.userId);
        }

        return opus;
    }

    /**
     * The only conversion here that carries sourceContentId and sourceContentType.
     */
    public SShare toShare() {
        SShare share = new SShare();
        share.contentType = this.contentType;
        share.mediaId = this.contentId;
        share.sourceContentId = this.sourceContentId;
        share.sourceContentType = this.sourceContentType;
        share.snapshotUrl = this.snapshotUrl;
        share.title = this.title;
        share.user = this.user;
        share.hasAudio = this.hasAudio;
        share.hasPhoto = this.hasPhoto;
        share.hasVideo = this.hasVideo;
        share.hasText = this.hasText;

        return share;
    }

    /**
     * The index is always "0", and the destination id is passed through as given.
     */
    public ShareOption toShareOption(ShareOption.eShareType _type, String _destId) {
        ShareOption option = new ShareOption();
        option.mediaId = this.contentId;
        option.shareType = _type;
        option.index = "0";
        option.contentType = this.contentType;
        option.destId = _destId;

        return option;
    }

    public Paper toPaper() {
        Paper paper = new Paper();
        paper.contentType = this.contentType;
        paper.contentId = this.contentId;
        paper.snapshotUrl = this.snapshotUrl;
        paper.title = this.title;
        paper.user = this.user;
        paper.hasAudio = this.hasAudio;
        paper.hasPhoto = this.hasPhoto;
        paper.hasVideo = this.hasVideo;
        paper.hasText = this.hasText;
        paper.recordType = this.recordType;
        paper.redoStatus = this.redoStatus;

        paper.user = this.user;

        return paper;
    }

    /**
     * lessonId comes from this.lessonId, not contentId, which becomes mediaId instead. hasText is
     * not carried over.
     */
    public SSimpleLesson toLesson() {
        SSimpleLesson lesson = new SSimpleLesson();
        lesson.lessonId = this.lessonId;
        lesson.setContentType(this.contentType);
        lesson.title = this.title;
        lesson.snapshotUrl = this.snapshotUrl;
        lesson.mediaId = this.contentId;
        lesson.hasAudio = this.hasAudio;
        lesson.hasVideo = this.hasVideo;
        lesson.hasPhoto = this.hasPhoto;

        return lesson;
    }

    /**
     * True only for the CoursewareGroup content type.
     */
    public boolean isCoursewareGroup() {
        return (this.contentType == eContentType.CoursewareGroup);
    }
}
