/*
 * Declares one lesson or story entry in a book view: its title, cover, audio and video URLs,
 * download and playback actions, and status flags for listening, recording, dubbing, practice,
 * exams, links and locks. playVideo and downloadStroy return nothing, so their outcomes arrive
 * through the BooleanFinishListener or DownloadCallback2 passed in. Download progress is reported
 * through the KeyedProgressListener.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.eVoiceAssessType;

import java.util.List;

public interface BookViewItem {
    boolean isDone();

    String getTitle();
    String getCoverUrl();
    String getAudio();
    String getVideoUrl();

    boolean isDownloaded();
    boolean isVideoDownloaded();

    /**
     * Gives the eBVShowType the entry starts with, one of Play, Record, Listen, Exam,
     * VideoDubbing, Practise or ExaminationPaper.
     */
    eBVShowType defaultShowType();
    void playVideo(BaseActivity activity, final BooleanFinishListener finishCallback);
    /**
     * onlyDownloadSource and the eLoadStoryType (noRecord, lessonRecord or storyRecord) choose
     * what is fetched. The callback is typed on BookViewItem, so it gets an entry back rather than
     * a file path.
     */
    void downloadStroy(boolean onlyDownloadSource, eLoadStoryType lessonStoryType, KeyedProgressListener progressListener, final DownloadCallback2<BookViewItem> callback);

    //--------------状态类----------------
    boolean hasAudio();
    boolean isDubbinged();

    eVoiceAssessType getVoiceAssess();

    boolean hasRecord();
    boolean hasVideo();
    boolean hasExamine();
    boolean isExercised();
    void setListened(BaseActivity activity);
    String getExamUrl();
    void checkValidPage();
    boolean hasPictures();
    boolean canUserRecord();
    boolean canShareOutside();
    boolean isReadWorded();
    boolean isRecorded();
    boolean isReaded();
    boolean isPractised();
    com.quanevan.service.social.model.eOpenType getOpenType();
    boolean hasGate();
    boolean isLocked();
    String getLinkUrl();
    boolean hasLinkUrl();
    eContentType getLessonContentType();
    List<AgcAudioItem> getAgcAudioItems();
    String getID();
    boolean hasExplaination();
    String getMediaId();
    int getCycle();
    /**************relative-lock **************/
    boolean isRelatedLock();

    boolean unlock();
    String getLessonId();
}
