/*
 * Wraps a Lesson together with a lesson id and offers accessors over it for book-view screens. The
 * lesson is either passed in or looked up through AppGlobals.accountManager by id, content type
 * and version, and downloadLesson swaps in the downloaded lesson. Most getters fall back to null,
 * zero, false or a default when no lesson is held, though hasAudio and hasPictures fall back to
 * true, and a few methods dereference the lesson without a check. The onFinish overloads fill an
 * ActivityParams from their arguments and this lesson and pass it to the session's achievement
 * starter.
 */
package com.quanevan.tyty.common.model.bookview;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;

import java.util.ArrayList;
import java.util.List;

public class BVStoryLesson {
    /**
     * Id used for account-manager lookups such as download and show id; after setLessonId it can
     * differ from mLesson's own id.
     */
    protected String mLessonId;
    protected Lesson mLesson;

    /**
     * The lesson must be non-null, since its id is read at once.
     */
    public BVStoryLesson(Lesson lesson) {
        mLessonId = lesson.getLessonId();
        mLesson = lesson;
    }

    private String mSetLessonId;

    public BVStoryLesson(String lessonId, eContentType contentType) {
        // Delegates with content version 0.
        this(lessonId, contentType, 0);
    }

    /**
     * With a null or empty id both fields stay null, and the null-tolerant accessors return their
     * fallbacks.
     */
    public BVStoryLesson(String lessonId, eContentType contentType, int contentVersion) {
        super();
        if (!TextUtils.isEmpty(lessonId)) {
            mLessonId = lessonId;
            // The lookup is tried a second time after a miss; a second null is only logged, so
            // callers should check hasLesson before relying on the lesson.
            mLesson = AppGlobals.accountManager.getLesson(lessonId, contentType, contentVersion);

            if (mLesson == null) {
                LSLogUtils.logicError("BVStoryLesson", "mLesson init error, contentType: %s, version: %d", contentType, contentVersion);
                mLesson = AppGlobals.accountManager.getLesson(lessonId, contentType, contentVersion);
                if (mLesson == null) {
                    LSLogUtils.logicError("BVStoryLesson", "mLesson is null, it can be cause errors");
                }
            }
        }
    }

    /**
     * When contentIndexes is non-null, the lookup must have found a lesson, because mLesson is
     * dereferenced without a check.
     */
    public BVStoryLesson(String lessonId, eContentType contentType, int[] contentIndexes) {
        this(lessonId, contentType);
        if (contentIndexes != null) {
            mLesson.checkValidLesson(contentIndexes);
        }
    }

    /**
     * Needs a held lesson whenever contentIndexes is non-null.
     */
    public void checkValidLesson(int[] contentIndexes) {
        if (contentIndexes != null) {
            mLesson.checkValidLesson(contentIndexes);
        }
    }

    /**
     * Takes the new lesson's id, replacing any id given to setLessonId; the lesson must be
     * non-null.
     */
    public void updateLesson(Lesson lesson) {
        mLesson = lesson;
        mLessonId = mLesson.getLessonId();
    }

    public boolean isDownloaded() {
        return mLesson != null && mLesson.isDownloaded();
    }

    public boolean hasLesson() {
        return mLesson != null;
    }

    /**
     * Always false here; onFinish copies it into ActivityParams.isReplay.
     */
    public boolean isPendingUploadRecord() {
        return false;
    }

    /**
     * Reports true when no lesson is held, whereas hasVideo reports false in that case.
     */
    public boolean hasAudio() {
        return mLesson == null || mLesson.hasAudio();
    }

    /**
     * Audio counts as downloaded when the lesson returns a non-null audio value.
     */
    public boolean isAudioDownloaded() {
        return mLesson != null && mLesson.getAudio() != null;
    }

    /**
     * Like hasAudio, reports true when no lesson is held.
     */
    public boolean hasPictures() {
        return mLesson == null || mLesson.hasPictures();
    }

    public boolean hasVideo() {
        return mLesson != null && mLesson.hasVideo();
    }

    public boolean isVideoDownloaded() {
        return mLesson != null && mLesson.isVideoDownload();
    }

    public String getAudio() {
        return mLesson != null ? mLesson.getAudio() : null;
    }
    public List<AgcAudioItem> getAgcAudioItems() {
        return mLesson != null ? mLesson.getAgcAudioItems() : null;
    }

    public eContentType getLessonContentType() {
        return mLesson != null ? mLesson.getContentType() : null;
    }

    public String getVideo() {
        return mLesson != null ? mLesson.getVideo() : null;
    }

    public String getVideoUrl() {
        return mLesson != null ? mLesson.getVideoUrl() : null;
    }

    @Deprecated
    public String getVideoVid() {
        return mLesson != null ? mLesson.getVideoVid() : null;
    }

    public String getExamUrl() {
        return mLesson != null ? mLesson.getExamUrl() : null;
    }

    public int[] getAudioTimes() {
        return mLesson != null ? mLesson.getTimes() : null;
    }

    public int[] getAudioValidTimes() {
        return mLesson != null ? mLesson.getValidTimes() : null;
    }

    public int[] getValidPages() {
        return mLesson != null ? mLesson.getValidPages() : null;
    }

    public int getPageInterval() {
        return mLesson != null ? mLesson.getPageInterval() : 0;
    }

    public String getTitle() {
        return mLesson != null ? mLesson.getTitle() : null;
    }

    /**
     * Falls back to EduLesson with no lesson, while getLessonContentType returns null in the same
     * case.
     */
    public eContentType getContentType() {
        return mLesson != null ? mLesson.getContentType() : eContentType.EduLesson;
    }

    public boolean supportPointRead() {
        return (mLesson != null) ? mLesson.supportPointRead() : false;
    }

    /**
     * Needs a held lesson; there is no null check.
     */
    public SUgcTimeline getUgcTimeline() {
        return mLesson.getUgcTimeline();
    }

    /**
     * Needs a held lesson. True only when the point-read list exists and its entry at pageIndex is
     * non-null; an index outside the list makes ArrayList.get throw.
     */
    public boolean hasPointReadsThisPage(int pageIndex) {
        return (mLesson.getPagePointReads() == null || mLesson.getPagePointReads().get(pageIndex) == null) ? false : true;
    }

    public ArrayList<SPagePointRead> getPagePointReads() {
        return mLesson != null ? mLesson.getPagePointReads() : null;
    }

    public SPagePointRead getPointReadAtPage(int pageIndex) {
        return mLesson != null ? mLesson.getPointReadAtPage(pageIndex) : null;
    }

    public String getPointReadEvaluateText(int pageIndex, int readIndex) {
        return mLesson != null ? mLesson.getPointReadEvaluateText(pageIndex, readIndex) : null;
    }

    public String getPageEvaluate(int pageIndex) {
        return mLesson != null ? mLesson.getText(pageIndex) : null;
    }


    /**
     * Audio is fetched for sharing unless the lesson is video only: hasAudio false, hasPictures
     * false and hasVideo true give false, while any audio, any pictures or no video give true.
     */
    public void shareLesson(final BaseActivity activity) {
        if (mLesson != null) {
            boolean downAudio = mLesson.hasAudio() || mLesson.hasPictures() || !mLesson.hasVideo();
            ShareHelper.shareLesson(activity, mLesson, true, downAudio);
        }
    }

    /**
     * Downloads by mLessonId; on success the returned lesson replaces the current one before
     * downloadCallback runs, so the callback gets this wrapper already updated. On failure it gets
     * the wrapper unchanged.
     */
    public void downloadLesson(boolean downLoadAudio, int contentVersion, final TrackProvider trackProvider, final KeyedProgressListener listener, final DownloadCallback2<BVStoryLesson> downloadCallback) {
        AppGlobals.accountManager.downloadLesson(mLessonId, contentVersion, downLoadAudio, trackProvider, listener, new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {
                if (success)
                    updateLesson(lesson);
                downloadCallback.onFinish(success, BVStoryLesson.this);
            }
        });
    }

    public String getLessonId() {
        return mLessonId;
    }
    public String getContentId() {
        return mLessonId;
    }

    public ArrayList<String> getPictures() {
        return mLesson != null ? mLesson.getPictures() : null;
    }

    public ArrayList<String> getTotalPictures(){
        return mLesson != null ? mLesson.getTotalPictures():null;
    }

    /**
     * Counts the lesson's pictures field directly rather than going through getPictures.
     */
    public int getPicturesCount() {
        return mLesson != null ? mLesson.pictures.size() : 0;
    }

    /**
     * Counts the list from getPictures(false), giving 0 when there is no lesson or that list is
     * null.
     */
    public int getTotalPicturesCount(){
        List<String> list = mLesson != null ? mLesson.getPictures(false) : null;
        return mLesson != null ? (list != null ? list.size():0):0;
    }

    public ArrayList<BitmapTask> getPicturesBitmap() {
        return mLesson != null ? mLesson.getPicturesBitmap() : null;
    }

    /**
     * Reports success at once.
     */
    public void checkUploadRecord(BaseActivity baseActivity, BooleanFinishListener finishListener) {
        finishListener.onFinish(true);
    }

    /**
     * Changes only the lookup id; a held lesson keeps its own id, which onFinish prefers for
     * bookId.
     */
    public void setLessonId(String lessonId) {
        mSetLessonId = lessonId;
        mLessonId = lessonId;
    }

    public void onFinish(Activity activity, String groupId, eContentType contentType, String title, int[] contentIndexes, List<String> bitmapPath, List<EvaluateResult> evaluateResults, List<String> audioStream, eSCoreType scoreType, boolean fullScreen, boolean allowCancel, eEvalutionType evalutionType, int pageIndex) {
        // Delegates with showProgress false.
        this.onFinish(activity, groupId, contentType, title, contentIndexes, bitmapPath, evaluateResults, audioStream, scoreType, fullScreen, allowCancel, evalutionType, pageIndex, false);
    }

    public void onFinish(Activity activity, String groupId, eContentType contentType, String title, int[] contentIndexes, List<String> bitmapPath, List<EvaluateResult> evaluateResults, List<String> audioStream, eSCoreType scoreType, boolean fullScreen, boolean allowCancel, eEvalutionType evalutionType, int pageIndex, boolean showProgress) {

        // Does nothing when no achievement starter is registered.
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams activityParams = new ActivityParams();
            activityParams.title = title;
            activityParams.bounds = contentIndexes;
            if (evaluateResults != null) {
                activityParams.setResultsJson(evaluateResults);
            }
            activityParams.urls = audioStream;
            activityParams.scoreType = scoreType;
            // bookId and description come from the lesson when one is held; otherwise bookId falls
            // back to mLessonId and description stays unset.
            if (mLesson != null) {
                activityParams.bookId = mLesson.getLessonId();
                activityParams.description = mLesson.getTitle();
            } else {
                activityParams.bookId = mLessonId;
            }
            activityParams.fullScreen = fullScreen;
            // The allowCancel field is fixed to false, and the allowCancel argument is stored as
            // readOnly.
            activityParams.allowCancel = false;
            activityParams.readOnly = allowCancel;
            activityParams.evalType = evalutionType;
            activityParams.pageIndex = pageIndex;
            activityParams.imageUrls = bitmapPath;
            activityParams.isReplay = isPendingUploadRecord();
            activityParams.groupId = groupId;
            activityParams.contentType = contentType;
            activityParams.autoPlay = false;
            activityParams.showProgress = showProgress;
            activityParams.openMode = getOpenMode();
            // The crown screen is skipped only for a teacher in lectureBook open mode. This
            // class's getOpenMode returns normal, so here it always starts unless getOpenMode is
            // overridden.
            if (getOpenMode() != eOpenMode.lectureBook || !AppGlobals.userSession.isTeacher()) {
                AppGlobals.sessionHelper.achievementStarter.startCrown(activity, activityParams);
            }
        }
    }

    /**
     * Compared with the other overload, sets no title, bounds, showProgress or openMode, takes
     * autoPlay from isAutoPlay, and starts the crown screen with no open-mode or teacher check.
     */
    public void onFinish(Activity activity, String groupId, eContentType contentType, List<String> bitmapPath, List<String> audioStream, List<EvaluateResult> evaluateResults, boolean isAutoPlay, eSCoreType scoreType, boolean fullScreen, boolean allowCancel, eEvalutionType evalutionType, int pageIndex) {

        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams activityParams = new ActivityParams();
            activityParams.urls = audioStream;
            activityParams.scoreType = scoreType;
            if (mLesson != null) {
                activityParams.bookId = mLesson.getLessonId();
                activityParams.description = mLesson.getTitle();
            } else {
                activityParams.bookId = mLessonId;
            }
            activityParams.fullScreen = fullScreen;
            activityParams.allowCancel = false;
            activityParams.readOnly = allowCancel;
            activityParams.evalType = evalutionType;
            if (evaluateResults != null) {
                activityParams.setResultsJson(evaluateResults);
            }
            activityParams.pageIndex = pageIndex;
            activityParams.imageUrls = bitmapPath;
            activityParams.isReplay = isPendingUploadRecord();
            activityParams.groupId = groupId;
            activityParams.contentType = contentType;
            activityParams.autoPlay = isAutoPlay;
            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, activityParams);
        }
    }

    public void checkStory() {
        if (mLesson != null)
            mLesson.checkLesson();
    }

    public String getBookMediaId() {
        return mLesson != null ? mLesson.getMediaId() : null;
    }

    public Lesson getLesson() {
        return mLesson;
    }

    /**
     * Same as updateLesson; the lesson must be non-null.
     */
    public void setLesson(Lesson lesson) {
        mLesson = lesson;
        mLessonId = mLesson.getLessonId();
    }

    /**
     * An explanation exists when the account manager returns a non-empty show id for mLessonId.
     */
    public boolean hasExplaination() {
        String explainId = AppGlobals.accountManager.getShowId(mLessonId);
        return !TextUtils.isEmpty(explainId);
    }

    public String getExplainationId() {
        return AppGlobals.accountManager.getShowId(mLessonId);
    }

    public List<String> getTexts() {
        return mLesson != null ? mLesson.getTexts() : null;
    }

    public boolean hasReview() {
        return false;
    }

    public boolean suportEvaluate() {
        return (mLesson != null) ? mLesson.suportEvaluate() : false;
    }

    /**
     * Always normal here, which lets the lectureBook check in onFinish pass.
     */
    public eOpenMode getOpenMode() {
        return eOpenMode.normal;
    }

    /**
     * Returns false, doing nothing, when no lesson is held.
     */
    public boolean unlock() {
        if (mLesson != null) {
            mLesson.unlock();
            return true;
        }
        return false;
    }

    public boolean hasLinkUrl() {
        if (mLesson != null) {
            return mLesson.hasLinkUrl();
        }
        return false;
    }
}
