/*
 * One content item from the server, plus converters into SShare, SMedia, SOpus, SSimpleLesson and
 * ShareOption. Each converter builds a new object from a subset of fields; several put contentId
 * where the target expects a media id. Predicates read contentType, recordType, redoStatus and
 * review ids. Equality uses only the content id, ignoring case.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class Paper implements Serializable {
    public String shareId;
    public String lessonId;
	public String contentId;
    public String mediaId;
    public String title;
    public String date;
    public WordBook wordBook;

    public eShareGroupType shareGroupType;

    public eFolderType folderType;

    public eContentType contentType;
    public eContentType sourceContentType;
    public String sourceContentId;

    public String examUrl;
    public String reviewId;
    public String textReviewId;
    public String audioReviewId;

    public int lessonCount;
	
	public boolean isActive;
    public boolean isLock;
    
	public boolean hasText;
	public boolean hasPhoto;
	public boolean hasAudio;
	public boolean hasExam;
	public boolean hasVideo;
    public boolean hasDubbing;
    public boolean hasRelated;

    public String validDate;
    /**
     * Starts as "" rather than null, so readers see an empty date until a response supplies one.
     */
    public String relatedValidDate = "";
    public boolean isRelatedActive = false;
    public boolean isRelatedLock;
	
	public String snapshotUrl;
    public String groupId;
	public SUser user;

    public eRecordType recordType;

    public String showId;

    public String pointRead;
    public eOpenType openType;

    public boolean useCache = true;
    public eVoiceAssessType voiceAssess;

    public boolean canShow;

    public eAgcType agcType;
    public String ageDesc;
    public eBookType bookType;
    public ePaidBookType paidBookType;

    public int sortWeight;

    // 导读内容
    public LectureLiveContent lectureLiveContent;
    // 当前重做状态
    public eRedoStatus redoStatus;
    public String desc;
    public int bookVersion;
    public String parentId;

    public String getShareId() {
        return shareId;
    }

    /**
     * Builds an SShare from this paper; the review ids, date and redoStatus are not copied, and
     * isActive lands in the share's isActivate field.
     */
    public SShare toShare() {
    	SShare share = new SShare();
    	share.contentType = contentType;
		share.lessonCount = lessonCount;
		share.groupId = groupId;
		share.lessonId = lessonId;
		share.mediaId = mediaId;
		share.agcType = agcType;
        share.paidBookType = paidBookType;
    	// With no mediaId and one of the listed container, show, book, dubbing or lecture types,
    	// contentId is used as the share's media id; otherwise mediaId is copied as is.
    	if ( mediaId == null && (contentType == eContentType.Agc || contentType == eContentType.AgcShow || contentType == eContentType.EduShow 
				|| contentType == eContentType.Folder || contentType == eContentType.CoursewareGroup || contentType == eContentType.EduStory || contentType == eContentType.EduBook || contentType == eContentType.Dubbing || contentType == eContentType.LectureLiveContent) ) {
			share.mediaId = contentId;
		}
		// Folder shares get the content type's string form with contentId appended, ignoring
		// shareId; all other types start from shareId.
		share.shareId = (contentType == eContentType.Folder) ? contentType.toString() + contentId : shareId;
        // EduLesson and EduBook use the same type-plus-contentId form only when shareId is null; a
        // non-null shareId, even "", is kept.
        share.shareId =  (contentType == eContentType.EduLesson || contentType == eContentType.EduBook) && share.shareId == null ? contentType.toString() + contentId:share.shareId;
		share.snapshotUrl = snapshotUrl;
		
        share.title = title;
        share.ageDesc = ageDesc;
        share.bookType = bookType;
        share.voiceAssess = voiceAssess;
		share.examUrl = examUrl;
		share.hasExam = hasExam;
        share.hasDubbing = hasDubbing;

		share.user = user;
		
		share.hasAudio = hasAudio;
		share.hasPhoto = hasPhoto;
		share.hasVideo = hasVideo;
        share.hasText = this.hasText;

        share.sourceContentType = this.sourceContentType;
        share.sourceContentId = this.sourceContentId;
        share.isActivate = this.isActive;
        share.isLock = this.isLock;
        share.validDate = validDate;
        share.openType = openType;
        share.lectureLiveContent = this.lectureLiveContent;
        share.folderType = folderType;
		return share;
	}

    /**
     * The media's id is contentId, not mediaId; a missing user gives userId "".
     */
    public SMedia toMedia() {
		SMedia media = new SMedia();

		media.contentType = contentType;
		media.lessonCount = lessonCount;

		media.mediaId = contentId;
		media.snapshotUrl = snapshotUrl;
		media.title = title;
		media.ageDesc = ageDesc;
        media.bookType = bookType;
        media.voiceAssess = voiceAssess;
		media.hasExam = hasExam;
        media.hasDubbing = hasDubbing;
        media.paidBookType = paidBookType;

		media.userId = user != null ? user.userId : "";

		return media;
	}

	
	public SOpus tOpus(){
    	SOpus opus = new SOpus();
    	opus.id = contentId;
		opus.title = title;
		opus.contentType = contentType;
		opus.snapshotUrl = snapshotUrl;
		opus.date = date;
		opus.hasAudio = hasAudio;
		opus.hasPhoto = hasPhoto;
		opus.hasText = hasText;
		opus.hasVideo = hasVideo;
        opus.recordType = recordType;
        opus.redoStatus = redoStatus;
        // Only a non-empty user id is parsed; Long.valueOf needs digits, so "1024" becomes 1024L
        // and "u42" throws NumberFormatException.
        if (user != null && !TextUtils.isEmpty(user.userId)){
            opus.userId = Long.valueOf(user.userId);
        }

		return opus;
	}
	/**
	 * Also stores contentId as mediaId; contentType goes through setContentType, so any logic in
	 * that setter runs.
	 */
	public SSimpleLesson toAgcSimpleLesson() {
    	SSimpleLesson lesson = new SSimpleLesson();
    	lesson.lessonId = lessonId;
    	lesson.setContentType(contentType);
    	lesson.title = title;
        lesson.snapshotUrl = snapshotUrl;
        lesson.mediaId = contentId;
        lesson.hasAudio = hasAudio;
        lesson.hasVideo = hasVideo;
        lesson.hasPhoto = hasPhoto;
        lesson.sourceContentId = sourceContentId;
        lesson.sourceContentType = sourceContentType;
        lesson.paidBookType = paidBookType;
        return lesson;
    }

    /**
     * Index is always "0"; showContentId becomes the destination and contentId the media id.
     */
    public ShareOption toShareOption(ShareOption.eShareType shareType, String showContentId) {
        ShareOption option = new ShareOption();
        option.mediaId = contentId;
        option.shareType = shareType;
        option.index = "0";
        option.contentType = contentType;
        option.destId = showContentId;
        return option;
    }

    public boolean isFolder() {
        return contentType == eContentType.Folder;
    }

    public boolean isCoursewareGroup() {
        return contentType == eContentType.CoursewareGroup;
    }

    /**
     * True if the text or audio review id passes ErrorToaster.isValidId; reviewId itself is not
     * checked.
     */
    public boolean hasReview() {
        return ErrorToaster.isValidId(textReviewId) || ErrorToaster.isValidId(audioReviewId);
    }

    public boolean isRedo(){
        return  redoStatus != null && redoStatus == eRedoStatus.redo;
    }

    /**
     * Homework means record type answer or content type CustomAnswer; a null field just fails its
     * half.
     */
    public boolean isHomework() {
        return  (recordType != null && recordType == eRecordType.answer)
                || (contentType != null && contentType == eContentType.CustomAnswer);
    }

    /**
     * Maps a null or empty contentId to "" so equals needs no null checks.
     */
    public String getContentId() {
        return TextUtils.isEmpty(contentId) ? "" : contentId;
    }

	@Override
	public boolean equals(Object obj) {
		// Equality is by contentId ignoring case; either paper's null id is read as "".
		if(obj instanceof Paper){
			// Example: "Ab12" equals "aB12", and a null id equals "". A non-Paper or null argument
			// returns false.
			return ((Paper)obj).getContentId().equalsIgnoreCase(getContentId());
		}
		
		return false;
	}

    /**
     * A constant hash keeps hashCode consistent with case-insensitive id equality; every paper
     * shares one hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
