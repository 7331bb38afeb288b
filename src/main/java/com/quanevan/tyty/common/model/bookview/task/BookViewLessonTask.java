/*
 * Adapts a task element that points at a lesson into the book-view story interface by building a
 * BVStoryLesson from the task's source content id, type and lesson version, then forwarding most
 * queries to it: pages, pictures, audio, video, point reads and exams. Per-user exercised and
 * practised flags come from the account manager's lesson extras, while record and dubbing queries
 * answer false or null. Video playback tries the player activity first and falls back to
 * playVideoOldWay. downloadLesson fetches the Lesson, hands it to mBvLesson on success, and
 * reports this task back to the caller.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BVStoryLesson;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for lesson-backed tasks; subclasses supply the remaining BookViewStory behaviour, such as
 * recording, uploading and the play icon.
 */
public abstract class BookViewLessonTask extends BookViewTask implements BookViewStory {
    /**
     * Built only when the element carries a task, so it can be null; several getters below return
     * a default in that case.
     */
    protected BVStoryLesson mBvLesson;

    public BookViewLessonTask(TaskElement element) {
        super(element);
        if (element.task != null){
            // Identifies the lesson by the task's source content id and type plus the lesson
            // version, the same values downloadLesson later passes to the account manager.
            mBvLesson = new BVStoryLesson(element.task.sourceContentId, element.task.sourceContentType, element.task.lessonVersion);
        }
    }

    @Override
    public void checkValidPage() {
        // Without a task there are no content indexes to hand over, so validation is skipped.
        if (mElement == null || mElement.task == null){
            return;
        }
        mBvLesson.checkValidLesson(mElement.task.contentIndexs);
    }

    @Override
    public boolean isDownloaded() {
        return mBvLesson.isDownloaded();
    }

    @Override
    public boolean hasAudio() {
        return mBvLesson.hasAudio();
    }

    @Override
    public boolean isAudioDownloaded() {
        return mBvLesson.isAudioDownloaded();
    }

    @Override
    public boolean hasPictures() {
        return mBvLesson.hasPictures();
    }

    @Override
    public boolean hasVideo() {
        return mBvLesson.hasVideo();
    }

    @Override
    public boolean isExercised() {
        // Progress is stored per user and keyed by lesson id; a missing record counts as not
        // exercised.
        UserLessonExtra extraForUser = AppGlobals.accountManager.getUserLessonExtra(mBvLesson.getLessonId());
        return extraForUser != null && extraForUser.isExercised;
    }

    @Override
    public boolean isPractised() {
        // Same lookup as isExercised, reading the practised flag instead.
        UserLessonExtra extraForUser = AppGlobals.accountManager.getUserLessonExtra(mBvLesson.getLessonId());
        return extraForUser != null && extraForUser.isPractised;
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    @Override
    public void playVideo(final BaseActivity activity, BooleanFinishListener callback) {
        if (!hasVideo()) {
            return;
        }
        // Stops any playing audio before either playback path starts.
        AppGlobals.audioPlayer.stop();

        // Only EduLesson content needs a video vid for the player activity; without one it takes
        // the old path. Other content types always count as normal here.
        boolean isNormal = true;

        if ( mBvLesson.getContentType() == eContentType.EduLesson){
            if ( TextUtils.isEmpty(mBvLesson.getVideoVid())) {
                isNormal = false;
            }
        }

        // The player activity is used only when the app state is started and the vid check passed.
        // Its onStop runs playVideoOldWay, so the old path also runs once the player stops.
        if ( AppGlobals.appState.isStarted() && isNormal) {
            PlayerCallback playerCallback = new PlayerCallback() {
                @Override
                public void onStop() {
                    playVideoOldWay(activity);
                }
            };

            AliyunVideoPlayerActivity.startWithUrl(activity, mBvLesson.getVideoVid(), mBvLesson.getVideoUrl(), mBvLesson.getTitle(), getLessonId(), true, playerCallback, mBvLesson.getContentType());

        } else {
            playVideoOldWay(activity);
        }
    }

    /**
     * Prefers a downloaded file: marks the cached video as accessed and shows the local video with
     * its title. Without a local copy it uses the online URL, but only when the app state is
     * started; otherwise nothing happens.
     */
    protected void playVideoOldWay(BaseActivity activity){
        if (isVideoDownloaded()) {
            AppGlobals.cacheManager.markAccessed(eCacheAssetType.LessonVideo, mBvLesson.getLessonId());//更新缓存时间
            AppGlobals.runtimeConfig.settings.showMessage(activity, mBvLesson.getVideo(), mBvLesson.getTitle());
        } else if (AppGlobals.appState.isStarted()) { // only play online if network is available
            AppGlobals.runtimeConfig.settings.showNotice(activity, mBvLesson.getVideoUrl(), mBvLesson.getTitle());
        }
    }

    /**
     * Same call as the player branch of playVideo, but the caller picks lesson id, jump
     * permission, callback and content type, and the hasVideo and vid checks are skipped.
     */
    protected void playVideoCompleteNormal(BaseActivity activity, String lessonId, boolean allowJump, PlayerCallback callback, eContentType contentType){
        AppGlobals.audioPlayer.stop();
        AliyunVideoPlayerActivity.startWithUrl(activity, mBvLesson.getVideoVid(), mBvLesson.getVideoUrl(), mBvLesson.getTitle(), lessonId, allowJump, callback, contentType);
    }

    @Override
    public boolean isVideoDownloaded() {
        return mBvLesson.isVideoDownloaded();
    }

    @Override
    public String getVideo() {
        // Maps the video URL to a local path through the loader manager; null when the lesson has
        // no video.
        return hasVideo() ? AppGlobals.loaderManager.getLocalPath(getVideoUrl()) : null;
    }

    @Override
    public void getVideo(final KeyedProgressListener progressListener, final DownloadCallback2<String> callback) {
        // Three outcomes: no video fails at once with a null path, a downloaded video returns its
        // path synchronously, and anything else is downloaded on the task runner.
        if (!hasVideo()) {
            callback.onFinish(false, null);
        } else if (isVideoDownloaded()) {

            callback.onFinish(true, mBvLesson.getVideo());

        } else {
            // The download is scheduled with 1000 * 10 (10000) and the flags false and true; the
            // callback fires from the download's own completion, not from this method.
            AppGlobals.appState.taskRunner.schedule(new Runnable() {
                @Override
                public void run() {
                    AppGlobals.accountManager.downloadFile(mBvLesson.getVideo(), progressListener, new DownloadCallback2<CachedFile>() {
                        @Override
                        public void onFinish(boolean ok, CachedFile result) {
                            if (ok) {
                                // Only a successful download is recorded in the cache as a
                                // LessonVideo asset under the lesson id.
                                AppGlobals.cacheManager.recordAsset(eCacheAssetType.LessonVideo, mBvLesson.getLessonId(), result.path);
                            }
                            // The path is passed on whenever a result exists, even if ok is false;
                            // otherwise null.
                            callback.onFinish(ok, result != null ? result.path : null);
                        }
                    });
                }
            }, 1000 * 10, false, true);
        }
    }

    @Override
    public String getTitle() {
        // A title set on the base task wins; the lesson title is used only when that title is
        // null.
        String preTitle = super.getTitle();
        if (preTitle != null) {
            return preTitle;
        }
        return mBvLesson.getTitle();
    }

    @Override
    public String getAudio() {
        return mBvLesson.getAudio();
    }

    @Override
    public List<AgcAudioItem> getAgcAudioItems() {
        return mBvLesson.getAgcAudioItems();
    }

    @Override
    public eContentType getLessonContentType() {
        return mBvLesson.getLessonContentType();
    }

    /**
     * Convenience overload that forwards every argument with autoPlay set to true.
     */
    public void onFinish(Activity activity, String photoUrl, eContentType contentType, String readText, int[] audioTimes, List<String> pictures
            , eSCoreType scoreType, boolean standAlone, boolean review, eEvalutionType evalutionType, int pageInterval, List<EvaluateResult> results, List<String> texts
            , String token, boolean isSubmit, boolean isSubmitBook, String taskId, eContentType subContentType, String shareSnapShotUrl) {

        onFinish(activity, photoUrl, contentType, readText, audioTimes, pictures, scoreType, standAlone, review
                , evalutionType, pageInterval, results, texts, true, token, isSubmit, isSubmitBook, taskId, subContentType, shareSnapShotUrl);
    }

    public void onFinish(Activity activity, String photoUrl, eContentType contentType, String readText, int[] audioTimes, List<String> pictures
            , eSCoreType scoreType, boolean standAlone, boolean review, eEvalutionType evalutionType, int pageInterval, List<EvaluateResult> results, List<String> texts
            , boolean autoPlay, String token, boolean isSubmit, boolean isSubmitBook, String taskId, eContentType subContentType, String shareSnapShotUrl) {
        // Does nothing at all when the session helper has no achievement starter.
        if (AppGlobals.sessionHelper.achievementStarter != null) {

            ActivityParams activityParams = new ActivityParams();
            // Maps the finish details onto ActivityParams fields: the photo URL goes into groupId,
            // the read text into title, audio times into bounds and pictures into urls.
            activityParams.groupId = photoUrl;
            activityParams.title = readText;
            activityParams.bounds = audioTimes;
            activityParams.urls = pictures;
            activityParams.scoreType = scoreType;
            activityParams.bookId = mBvLesson.getLessonId();
            activityParams.fullScreen = standAlone;
            // Cancelling is always disabled, and read-only review needs both the caller's review
            // flag and the user session's permission.
            activityParams.allowCancel = false;
            activityParams.readOnly = review && AppGlobals.userSession.allowReview();
            activityParams.evalType = evalutionType;
            activityParams.pageIndex = pageInterval;
            activityParams.setResultsJson(results);
            activityParams.imageUrls = getTexts();
            // isPendingUploadRecord returns false in this class, so isReplay stays false unless a
            // subclass overrides it.
            activityParams.isReplay = isPendingUploadRecord();
            activityParams.imageUrls = texts;
            activityParams.contentType = contentType;
            activityParams.autoPlay = autoPlay;
            activityParams.extra = token;
            activityParams.isSubmit = isSubmit;
            // isSubmitBook is stored as isTeacher, taskId as studentId and the token as extra;
            // BookViewListenTask passes isSerial and its task id in these slots.
            activityParams.isTeacher = isSubmitBook;
            activityParams.studentId = taskId;
            activityParams.subContentType = subContentType;
            activityParams.shareContent = shareSnapShotUrl;

            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, activityParams);
        }
    }

    @Override
    public void checkStory() {
        mBvLesson.checkStory();
    }

    @Override
    public String getLessonId() {
        return mBvLesson.getLessonId();
    }

    @Override
    public String getContentId() {
        return mBvLesson.getContentId();
    }

    @Override
    public eContentType getContentType() {
        // Prefers the task's source content type and falls back to the element's own type when the
        // task or its type is missing.
        if (mElement.task != null && mElement.task.sourceContentType != null){
            return  mElement.task.sourceContentType;
        }
        return mElement.contentType;
    }

    @Override
    public boolean willCreateNewStoryWhenUpload() {
        return false;
    }

    @Override
    public String getMediaId() {
        // A media id from the lesson's book overrides the base task's media id.
        if( mBvLesson.getBookMediaId() != null){
            return mBvLesson.getBookMediaId();
        }
        return super.getMediaId();
    }

    public void checkUploadRecord(BaseActivity activity, BooleanFinishListener callback) {
        mBvLesson.checkUploadRecord(activity, callback);
    }

    @Override
    public int[] getAudioTimes() {
        return mBvLesson.getAudioTimes();
    }

    public int[] getAudioValidTimes() {
        return mBvLesson.getAudioValidTimes();
    }

    @Override
    public int[] getValidPages() {
        return mBvLesson.getValidPages();
    }

    @Override
    public SShow getMyShow() {
        // Lesson tasks have no user show or UGC timeline, so both getters return null.
        return null;
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        return null;
    }

    @Override
    public ArrayList<String> getPictures() {
        return mBvLesson.getPictures();
    }

    @Override
    public ArrayList<String> getTotalPictures() {
        return mBvLesson.getTotalPictures();
    }

    @Override
    public int getPicturesCount() {
        return mBvLesson.getPicturesCount();
    }

    public int getTotalPicturesCount(){
        return mBvLesson.getTotalPicturesCount();
    }

    @Override
    public ArrayList<BitmapTask> getPicturesBitmap() {
        return mBvLesson.getPicturesBitmap();
    }

    @Override
    public int getPageInterval() {
        return mBvLesson.getPageInterval();
    }

    @Override
    public boolean hasDubbing() {
        return false;
    }

    @Override
    public boolean isShowScore(){
        return true;
    }

    public void downloadLesson(boolean force, TrackProvider trackProvider, KeyedProgressListener progressListener, final DownloadCallback2<BookViewItem> callback) {

        // Agc content is fetched by source content id alone; other content also passes the lesson
        // version and the force flag.
        if (mElement.task.contentType == eContentType.Agc){
            AppGlobals.accountManager.downloadAgcLesson(mElement.task.sourceContentId, trackProvider, progressListener, new DownloadCallback2<Lesson>() {
                @Override
                public void onFinish(boolean ok, Lesson result) {
                    onLoaded(ok, result);
                }

                // Shared by both branches: a fetched lesson replaces the one inside mBvLesson, and
                // the callback receives this task even on failure, so callers must check ok.
                public void onLoaded(boolean ok, Lesson result){
                    if ( ok ) {
                        mBvLesson.updateLesson(result);
                    }
                    callback.onFinish(ok, BookViewLessonTask.this);
                }
            });
        }else {
            AppGlobals.accountManager.downloadLesson(mElement.task.sourceContentId, mElement.task.lessonVersion, force, trackProvider, progressListener, new DownloadCallback2<Lesson>() {
                @Override
                public void onFinish(boolean ok, Lesson result) {
                    onLoaded(ok, result);
                }

                public void onLoaded(boolean ok, Lesson result){
                    if ( ok ) {
                        mBvLesson.updateLesson(result);
                    }
                    callback.onFinish(ok, BookViewLessonTask.this);
                }
            });
        }
    }

    @Override
    public boolean hasExplaination() {
        return mBvLesson.hasExplaination();
    }

    @Override
    public String getExplainationId() {
        return mBvLesson.getExplainationId();
    }

    @Override
    public eVoiceAssessType getVoiceAssess() {
        return mElement.task.voiceAssess;
    }

    @Override
    public boolean suportEvaluate() {
        // Evaluation needs both lesson support and a task whose voice assessment is ok.
        return mBvLesson.suportEvaluate() && getVoiceAssess() == eVoiceAssessType.ok;
    }

    @Override
    public boolean suportLessonEvaluate(int pageInterval) {
        // Without a loaded lesson no page can be evaluated.
        if (mBvLesson.getLesson() == null) {
            return false;
        }
        return mBvLesson.getLesson().supportLessonEvaluate(pageInterval);
    }

    @Override
    public List<String> getTexts() {
        return mBvLesson.getTexts();
    }

    @Override
    public boolean hasPointReads() {
        // The point-read queries below answer false or null when mBvLesson is null.
        return mBvLesson != null && mBvLesson.supportPointRead();
    }

    public boolean hasPointReadsThisPage(int pageIndex) {
        return mBvLesson != null && mBvLesson.hasPointReadsThisPage(pageIndex);
    }

    @Override
    public ArrayList<SPagePointRead> getPagePointReads() {
        return mBvLesson != null ? mBvLesson.getPagePointReads() : null;
    }

    @Override
    public SPagePointRead getPointReadAtPage(int pageIndex) {
        return mBvLesson != null ? mBvLesson.getPointReadAtPage(pageIndex) : null;
    }

    @Override
    public String getPointReadEvaluateText(int pageIndex, int resultIndex) {
        return mBvLesson != null ? mBvLesson.getPointReadEvaluateText(pageIndex, resultIndex) : null;
    }

    @Override
    public String getPageEvaluate(int page) {
        return mBvLesson != null ? mBvLesson.getPageEvaluate(page) : null;
    }

    @Override
    public boolean hasExamine() {
        // Exam and link data come straight from the loaded lesson and default to false or null
        // until a lesson is present.
        return mBvLesson != null && mBvLesson.getLesson() != null && mBvLesson.getLesson().hasExam();
    }

    @Override
    public String getExamUrl() {
        return mBvLesson != null && mBvLesson.getLesson() != null ? mBvLesson.getLesson().getExamUrl() : null;
    }

    /**
     * Reads the element's media id, not the one getMediaId may take from the lesson's book.
     */
    private String getTaskBookId() {
        return mElement.mediaId;
    }

    @Override
    public boolean isLocked() {
        return super.isLocked();
    }

    @Override
    public boolean unlock() {
        // Unlocks the lesson first, then returns the base task's unlock result.
        if (mBvLesson != null) {
            mBvLesson.unlock();
        }
        return super.unlock();
    }

    @Override
    public boolean hasGate() {
        return super.hasGate();
    }

    @Override
    public boolean isContentValid() {
        // Content counts as valid only once mBvLesson holds a Lesson object.
        return mBvLesson != null && mBvLesson.getLesson() != null;
    }

    @Override
    public boolean hasLinkUrl() {
        // Falls back to the base task only when mBvLesson is null.
        return mBvLesson != null ? mBvLesson.hasLinkUrl() : super.hasLinkUrl();
    }

    @Override
    public String getLinkUrl() {
        return mBvLesson != null && mBvLesson.getLesson() != null ? mBvLesson.getLesson().getLinkUrl() : null;
    }

    /**
     * Recording, dubbing, listening and reading states default to false here, and setListened does
     * nothing; BookViewListenTask overrides the listening ones.
     */
    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public boolean isDubbinged() {
        return false;
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isPendingUploadRecord() {
        return false;
    }

    @Override
    public boolean isReadWorded() {
        return false;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public boolean isRecordOffline() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    @Override
    public void setListened(BaseActivity activity) {
    }
}
