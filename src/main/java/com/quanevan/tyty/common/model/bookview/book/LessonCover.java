/*
 * Wraps one LessonCoverRow that describes a lesson's cover: ids, titles, media URLs, content flags
 * and progress counters. Constructors fill that row from stored content values, from a ready row,
 * or from server models for shows, stories, shares and simple lessons, or from a Lesson. Getters
 * and setters then read and change the same row. Covers built from a show, story, share or Lesson
 * get mIsInBook false, so saveToDB skips them. Video caching and lock state are looked up through
 * AppGlobals rather than kept here.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.content.ContentValues;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;

import java.io.Serializable;

public class LessonCover implements Serializable {

    /**
     * Single backing record for every accessor; getRow hands out this same reference, so changes
     * made through it show here too.
     */
    private LessonCoverRow mRow;
    /**
     * Marks the cover as part of a book; saveToDB writes only while this stays true.
     */
    private boolean mIsInBook = true;

    public LessonCover(){
        mRow = new LessonCoverRow();
    }

    public LessonCover(ContentValues cv){
        mRow = new LessonCoverRow();
        // Fills the fresh row from the content values through EntityMapper, so the values' keys
        // are expected to match the row's fields.
        EntityMapper.putAllFields(mRow, cv);
    }

    /**
     * Show covers fix both indexes at 0, use the category "show", and claim audio and photos but
     * no video.
     */
    public LessonCover(SShow media){
        mIsInBook = false;

        mRow = new LessonCoverRow();
        mRow.mediaId = media.mediaId;
        mRow.lessonId = media.lessonId;
        mRow.category_index = 0;
        mRow.lesson_index = 0;
        mRow.cover_url = media.snapshotUrl;
        mRow.category_title = "show";
        mRow.lesson_title = media.title;
        mRow.video_url = null;
        mRow.has_audio = true;
        mRow.has_photo = true;
        mRow.has_video = false;
        mRow.exam_url = null;
    }

    public LessonCover(SSimpleLesson simpleLesson, String categoryTitle){
        mRow = new LessonCoverRow(simpleLesson, categoryTitle);
    }

    /**
     * Copies media flags, voice assessment, exam and dubbing data from the lesson, with the
     * category "story" and both indexes at 0.
     */
    public LessonCover(SStoryFull story, SLesson lesson){
        mIsInBook = false;

        mRow = new LessonCoverRow();
        mRow.mediaId = lesson.mediaId;
        mRow.lessonId = lesson.lessonId;
        mRow.category_index = 0;
        mRow.lesson_index = 0;
        mRow.cover_url = lesson.snapshotUrl;
        mRow.category_title = "story";
        mRow.lesson_title = lesson.title;
        mRow.video_url = lesson.videoUrl;
        mRow.has_audio = lesson.hasAudio;
        mRow.has_photo = lesson.hasPhoto;
        mRow.has_video = lesson.hasVideo;
        mRow.voiceAssess = lesson.voiceAssess;
        mRow.has_exam = lesson.hasExam;
        mRow.exam_url = lesson.examUrl;
        mRow.has_dubbing=lesson.hasDubbing;
    }

    public LessonCover(SShare share) {
        mIsInBook = false;
        mRow = new LessonCoverRow(share);
    }

    /**
     * Indexes and has_video keep the row's defaults; voice assessment becomes ok when the lesson
     * supports evaluation and none otherwise.
     */
    public LessonCover(Lesson lesson) {

        mIsInBook = false;

        mRow = new LessonCoverRow();
        mRow.mediaId = lesson.getMediaId();
        mRow.lessonId = lesson.getLessonId();
        mRow.cover_url = lesson.getCoverUrl();
        mRow.category_title = "lesson";
        mRow.lesson_title = lesson.getTitle();
        mRow.video_url = lesson.getVideoUrl();
        mRow.has_audio = lesson.hasAudio();
        mRow.has_photo = lesson.hasPictures();
        mRow.voiceAssess = lesson.suportEvaluate() ? eVoiceAssessType.ok : eVoiceAssessType.none;
        mRow.has_exam = lesson.hasExam();
        mRow.exam_url = lesson.getExamUrl();
    }

    public LessonCover(LessonCoverRow row){
        mRow = row;
    }

    /**
     * Valid means the row and both ids are present; isSameLesson checks this first.
     */
    public boolean isValid(){
        return mRow != null && mRow.mediaId != null && mRow.lessonId != null;
    }

    public boolean isSameLesson(LessonCover other) {
        if(other == null){
            return false;
        }
        // Both covers must be valid so equals is never called on a null id; media id and lesson id
        // must then both match.
        return other.isValid() && isValid() && other.getMediaId().equals(getMediaId()) && other.getLessonId().equals(getLessonId());
    }

    public void setVideoUrl(String videoUrl){
        mRow.video_url = videoUrl;
    }

    public void setVideoVid(String videoVid){
        mRow.video_id = videoVid;
    }

    public void setVoiceAssessType(eVoiceAssessType type) {
        mRow.voiceAssess = type;
    }

    public void setHasGate(boolean hasGate) {
        mRow.hasGate = hasGate;
    }

    public boolean isDownloaded(){
        return mRow.isDownloaded;
    }

    public void setNotDownload(){
        mRow.isDownloaded = false;
    }

    public String getMediaId(){
        return mRow.mediaId;
    }

    public String getLessonId(){
        return mRow.lessonId;
    }

    /**
     * Progress flags are stored as ints, and any non-zero value counts as done.
     */
    public boolean isReaded(){
        return mRow.is_readed != 0;
    }

    public boolean isRecorded(){
        return mRow.is_recorded != 0;
    }

    public boolean isExercised(){
        return mRow.is_exercised != 0;
    }

    public boolean isDubbinged(){ return mRow.is_dubbinged!=0; }

    /**
     * Maps the video URL to its local cached path through the loader manager; isVideoDownloaded
     * asks that same manager whether the URL is cached.
     */
    public String getVideoLocal(){
        return AppGlobals.loaderManager.getLocalPath(mRow.video_url);
    }

    public String getCoverUrl(){
        return mRow.cover_url;
    }

    public String getVideoUrl(){
        return mRow.video_url;
    }

    public String getVideoVid(){
        return mRow.video_id;
    }

    /**
     * True when the flag is set or a non-empty video URL or video id exists, so a show cover whose
     * has_video is false still reports video once setVideoUrl gives it a URL.
     */
    public boolean hasVideo(){
        return mRow != null && (mRow.has_video || (mRow.video_url != null && !mRow.video_url.isEmpty() )
                || (mRow.video_id != null && !mRow.video_id.isEmpty()) );
    }

    public String getExamUrl(){
        return mRow.exam_url;
    }

    public boolean hasExamine(){
        return mRow.has_exam;
    }


    public boolean hasDubbing(){
        return mRow.has_dubbing;
    }

    public void updateContent(boolean hasAudio, boolean hasPictures) {
        mRow.has_audio = hasAudio;
        mRow.has_photo = hasPictures;
    }

    public boolean hasAudio() {
        // A non-empty audio URL also counts as audio, even when the flag is off.
        return mRow.has_audio || (mRow.audio_url != null && !mRow.audio_url.isEmpty());
    }

    public boolean hasPictures() {
        return mRow.has_photo;
    }


    public boolean isVideoDownloaded(){
        return AppGlobals.loaderManager.isCached(mRow.video_url);
    }

    public String getTitle(){
        return mRow.lesson_title;
    }


    public void saveToDB(){
        // Skips covers outside a book, and skips every cover while code-17 mode is on.
        if(mIsInBook && !AppGlobals.isModeCode17()){
           mRow.saveToDB();
        }
    }

    public static void deleteLessonsInDB(String mediaId) {
        // Deletes every stored cover row with this mediaId, which removes all lessons of that
        // media at once.
        AppGlobals.database.lessonCoverTable.deleteWithArgs("mediaId = ?", new String[]{mediaId});
    }

    public int getLessonIndex() {
        return mRow.lesson_index;
    }

    public String getCategoryTitle() {
        return mRow.category_title;
    }

    public eVoiceAssessType getVoiceAssess() {
        return mRow.voiceAssess;
    }


    public LessonCoverRow getRow() {
        return mRow;
    }


    /**
     * 课程是否锁定，需要看学生的课程锁定数据，而不是课程本身的锁定数据
     */
	public boolean isLock()
	{
        // A lesson with no per-user extra record is treated as locked.
        UserLessonExtra lse = AppGlobals.accountManager.getUserLessonExtra(mRow.lessonId);
        if (lse != null)
            return lse.isLocked;

		return true;
	}

    public boolean hasGate()
    {
        return mRow.hasGate;
    }

    public eOpenType getOpenType() {
        return mRow.openType;
    }

    public boolean canShareOutside() {
        return mRow.canShareOutside;
    }


    public int getVersion() {
        return mRow.lesson_version;
    }

    public boolean hasLinkUrl(){
        // Checks the row for null first, while getLinkUrl reads the row directly.
        return mRow!=null&&mRow.hasLink;
    }

    public String getLinkUrl(){
        return mRow.linkUrl;
    }

}
