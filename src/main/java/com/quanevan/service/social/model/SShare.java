/*
 * Describes one shared content item such as a lesson, book, folder or courseware group, with its
 * counts, review links, workcell data and media flags. fromPaper fills it from a Paper, and
 * toAgcSimpleLesson copies part of it into an SSimpleLesson. The predicates decide from
 * contentType, lessonCount, bookType and the has flags whether play records and an exam apply.
 * getWorkcellStatus maps workcellStatus to a skin string resource.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.R;
import com.quanevan.service.common.EmptyModel;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmReview;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SShare implements Identifiable, Serializable {


    public String shareId;
    public String lessonId;
    public String sourceContentId;
    public eContentType sourceContentType;

    public String startDate;
    public eContentType contentType;
    public int lessonCount;
    public String audioReviewId;
    public String textReviewId;
    public SUser user;
    public int likeCount;
    public int playCount;
    public int commentCount;
    public int flower;
    public String groupId;
    public String bookLevel;
    public boolean isLock;
    public boolean isActivate;
    public boolean hasExam;
    public boolean hasDoneExamPaper;
    public String examUrl;
    public String mediaId;
    public eAssignType assignType;
    public String workcellStatus;
    public eWorkcellType workcellType;

    public SElmReview review;

    public String date;
    public String title;
    public String snapshotUrl; //"图片文件key|图片文件size|图片文件sha1|图片文件datakey;音频文件key|音频文件size|...;图片文件key|图片文件size|...;..."
    public String description;
    public String endDate;
    public ePaidBookType paidBookType;
    public eAgcType agcType;
    public int[] contentIndexes;
    public String smileUrl;
    public String status;
    public String validDate;

    //额外参数
    public String className;
    public EmptyModel localFlag;
    public eBookType bookType;
    public String ageDesc;
    /**
     * Defaults to true.
     */
    public boolean isShowScore = true;
    public LectureLiveContent lectureLiveContent;

    public boolean hasText;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean hasPhoto;
    public boolean hasDubbing;
    public eVoiceAssessType voiceAssess;
    public eOpenType openType;
    //额外标志
    public eOpenMode mOpenMode = eOpenMode.normal;

    /**
     * paper must be non-null; its contentId lands in mediaId. Fields it does not list, such as
     * user, counts, review ids and the hasText, hasAudio, hasVideo and hasPhoto flags, keep their
     * earlier values, so a reused instance retains stale data there.
     */
    public void fromPaper(Paper paper) {
        this.contentType = paper.contentType;
        this.lessonCount = paper.lessonCount;
        this.groupId = paper.groupId;
        this.lessonId = paper.lessonId;
        this.mediaId = paper.contentId;
        this.shareId = paper.shareId;
        this.snapshotUrl = paper.snapshotUrl;
        this.title = paper.title;
        this.ageDesc = paper.ageDesc;
        this.bookType = paper.bookType;
        this.voiceAssess = paper.voiceAssess;
        this.examUrl = paper.examUrl;
        this.hasExam = paper.hasExam;
        this.hasDubbing = paper.hasDubbing;
        this.sourceContentId = paper.sourceContentId;
        this.sourceContentType = paper.sourceContentType;
        this.openType = paper.openType;
        this.paidBookType = paper.paidBookType;
    }

    /**
     * Returns a new SSimpleLesson; contentType goes through setContentType, and hasText,
     * hasDubbing and bookType are not copied.
     */
    public SSimpleLesson toAgcSimpleLesson() {
        SSimpleLesson lesson = new SSimpleLesson();
        lesson.lessonId = this.lessonId;
        lesson.setContentType(this.contentType);
        lesson.title = this.title;
        lesson.snapshotUrl = this.snapshotUrl;
        lesson.examUrl = this.examUrl;
        lesson.mediaId = this.mediaId;
        lesson.hasAudio = this.hasAudio;
        lesson.hasVideo = this.hasVideo;
        lesson.hasPhoto = this.hasPhoto;
        lesson.paidBookType = this.paidBookType;
        return lesson;
    }

    /**
     * A null bookType gives false.
     */
    public boolean isBookTypeDubbing() {
        return bookType != null && bookType == eBookType.dubbing_video;
    }

    public boolean isBookTypeVideo() {
        return bookType != null && bookType == eBookType.video;
    }

    /**
     * hasText and hasDubbing are ignored; for example hasVideo and hasPhoto both true gives false.
     */
    public boolean isOnlyVideo() {
        return this.hasVideo && !this.hasAudio && !this.hasPhoto;
    }

    public boolean isBookTypeAudio() {
        return bookType != null && bookType == eBookType.audio;
    }

    /**
     * Every case needs bookType other than dubbing_video, video and audio, and an EduBook
     * qualifies only with lessonCount at most 1 and bookType slide. With hasAgc, Agc content also
     * qualifies and video-only content is allowed; without it, Agc is excluded and isOnlyVideo
     * must be false. Example: EduBook, slide, lessonCount 2 gives false; lessonCount 1 gives true
     * unless hasAgc is false and only hasVideo is set.
     */
    public boolean showPlayRecord(boolean hasAgc) {
        if(hasAgc) {
            return (contentType == eContentType.EduLesson || contentType == eContentType.Agc || (contentType == eContentType.EduBook && lessonCount <= 1
                    &&(bookType == eBookType.slide))) &&
                    !isBookTypeDubbing() && !isBookTypeVideo() && !isBookTypeAudio();
        } else {
            return (contentType == eContentType.EduLesson || (contentType == eContentType.EduBook && lessonCount <= 1
                    &&(bookType == eBookType.slide))) &&
                    !isBookTypeDubbing() && !isBookTypeVideo() && !isBookTypeAudio() && !isOnlyVideo();
        }

    }

    /**
     * Like the hasAgc false branch but without the isOnlyVideo check, so a video-only EduLesson
     * still qualifies; Agc content does not.
     */
    public boolean showPlayRecord() {
        return (contentType == eContentType.EduLesson || (contentType == eContentType.EduBook && lessonCount <= 1
                &&(bookType == eBookType.slide))) &&
                !isBookTypeDubbing() && !isBookTypeVideo() && !isBookTypeAudio();
    }

    /**
     * Requires hasExam; then any EduLesson qualifies, and an EduBook only with lessonCount at most
     * 1 and bookType slide, video, audio or dubbing_video, so a null bookType gives false.
     */
    public boolean showExam() {
        return this.hasExam && (contentType == eContentType.EduLesson || (contentType == eContentType.EduBook && lessonCount <= 1
                && (bookType == eBookType.slide
                || bookType == eBookType.video
                || bookType == eBookType.audio
                || bookType == eBookType.dubbing_video)));
    }

    public boolean hasAgeDesc() {
        return  !TextUtils.isEmpty(ageDesc);
    }

    /**
     * Case-sensitive match: "done" gives description_ywj and "ongoing" gives description_jxz;
     * null, "publishing" and any other value give description_wks.
     */
    public String getWorkcellStatus() {
        if(workcellStatus == null) {
            return SkinFacade.getSkinString(R.string.description_wks);
        }
        if (workcellStatus.equals("publishing")) {
            return SkinFacade.getSkinString(R.string.description_wks);
        } else if (workcellStatus.equals("done")) {
            return SkinFacade.getSkinString(R.string.description_ywj);
        } else if (workcellStatus.equals("ongoing")) {
            return SkinFacade.getSkinString(R.string.description_jxz);
        } else {
            return SkinFacade.getSkinString(R.string.description_wks);
        }
    }

    @Override
    public String getID() {
        return shareId;
    }

    /**
     * True when any of the review's mediaId, textReviewId or audioReviewId passes
     * ErrorToaster.isValidId; review itself is null-checked first.
     */
    public boolean hasReview() {
        return (review != null && ErrorToaster.isValidId(review.mediaId)) ||
                (ErrorToaster.isValidId(this.textReviewId)) ||
                (ErrorToaster.isValidId(audioReviewId));
    }

    public eFolderType folderType;

    public boolean isFolder() {
        return eContentType.Folder == contentType;
    }

    public boolean isCoursewareGroup() {
        return contentType == eContentType.CoursewareGroup;
    }

    public boolean isCanRecord;
    public int duration;

}
