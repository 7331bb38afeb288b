/*
 * Manages a homework task in which the user records a story over a lesson. A new recording is
 * moved into the record folder and held as pending by setRecord. uploadStory then sends it,
 * creates a local story row, marks the task answer done, posts an achievement count and may show
 * the finish screen. downloadStroy fetches the answer story and the lesson in parallel through one
 * CompositeCallback. The fields pendingUpload, recordPath, recordTimes and recordStory are shared
 * by these paths, and getRecord and getRecordTimes choose between the pending local file and the
 * uploaded story.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.MediaUpdater;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.StoryAudio;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.activitystarter.SpeechResultFilter;

import java.util.List;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StoryRecordTask extends BookViewLessonTask {

    /**
     * String resource ids for the messages asking to submit the homework or the record again.
     */
    public static final int submitHomeworkAgainMsg = R.string.message_msg_submit_homework_agagin;
    public static final int submitRecordAgainMsg = R.string.message_msg_submit_record_again;
    /**
     * True from a successful setRecord until an upload succeeds or the user discards the recording
     * in checkUploadRecord.
     */
    private boolean pendingUpload = false;
    /**
     * Local path of the recording; after an upload it is replaced by the path that cacheFile
     * returns for the uploaded url.
     */
    private String recordPath;
    private int[] recordTimes;
    /**
     * Story that holds the answer's uploaded audio; null when no answer exists or its row could
     * not be loaded or created.
     */
    private StoryAudio recordStory;
    private ePhotoShowRecordMode recordMode;
    private eEvalutionType evaluationType;
    private int evaluateMode;
    private SpeechResultFilter recordStarter;
    private List<String> pictureUrls;

    public StoryRecordTask(TaskElement task) {
        super(task);
        // Loads an existing answer story from local sync storage only. If the row is absent,
        // recordStory stays null and isDownloaded reports false until downloadStroy fills it.
        if (mElement.isAnswerContentIdValid()) {
            StoryRow storyRow = AppGlobals.syncManager.getStory(mElement.answer.contentId);
            if (storyRow != null) {
                recordStory = new StoryAudio(storyRow);
            }
        }
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    @Override
    public boolean hasRecord() {
        // A pending local recording does not count; only a stored story with an audio url does.
        return recordStory != null && recordStory.getAudioUrl() != null;
    }

    @Override
    public void resetRecord() {
    }

    @Override
    public boolean isRecorded() {
        // Judged from the task element's done state and answer media, not from the local fields of
        // this class.
        return mElement.isTaskDone() && mElement.answer.isMediaValid();
    }

    @Override
    public boolean canUserRecord() {
        // A missing lesson still allows recording; otherwise the lesson needs audio or pictures.
        return mBvLesson == null || mBvLesson.hasAudio() || mBvLesson.hasPictures();
    }

    @Override
    public boolean isDownloaded() {
        // Example: the base download check passes and the answer has a valid content id, but
        // recordStory is null, so this returns false.
        return super.isDownloaded() && (!mElement.isAnswerContentIdValid() || recordStory != null);
    }

    @Override
    public boolean isAnswerValid() {
        return isAnswerContentIdValid();
    }

    @Override
    public void shareStory(BaseActivity activity, boolean storyOrLesson) {
        if (storyOrLesson) {
            // Sharing the story needs a valid answer id; without one, nothing is shared and
            // nothing is reported.
            if (mElement.isAnswerContentIdValid()) {
                Lesson lesson = mBvLesson.getLesson();
                ShareHelper.shareStory(activity, mElement.answer.contentId, lesson.getTitle(), lesson.getCoverUrl(), AppGlobals.userSession.profile.nickname, eContentType.EduStory, SkinFacade.getSkinString(ProductShare.TITLE_YIN), AppGlobals.subjectConfig.isHasAchievement(),
                        mElement.task.taskId);
            }
        } else {
            mBvLesson.shareLesson(activity);
        }
    }

    private eContentType resolveContentType() {
        // An Agc element stays Agc; otherwise the task's content type is used, with EduLesson when
        // it is null. Example: a null element type and a null getContentType give EduLesson.
        return mElement.contentType == eContentType.Agc ? eContentType.Agc
                : getContentType() == null ? eContentType.EduLesson : getContentType();
    }

    @Override
    public void uploadStory(final BaseActivity activity, final boolean showFinishLogo, final BooleanFinishListener resultListener) {
        // With nothing pending, no upload is made; the listener only learns whether an answer
        // already exists.
        if (!pendingUpload) {
            resultListener.onFinish(mElement.isAnswerContentIdValid());

        } else {
            final ProgressLoadingController progressLoading = new ProgressLoadingController(activity);
            progressLoading.setMessageRes(R.string.description_scz_so, 0);
            progressLoading.showDelayed();
            // Formatted once and reused for the upload, the new story row and the ContentInfo sent
            // after success.
            final String timeline = AppHelper.formatTimeline(recordTimes);

            BooleanFinishListener finishListener = new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    progressLoading.hide();
                    if (success) {
                        // Cleared only on success, so a failed upload can be retried and getRecord
                        // still returns the local file.
                        pendingUpload = false;
                    }
                    // recordStory can be null here if createStoryRow returned null. In that case
                    // the achievement, finish screen and ContentInfo steps are skipped, yet
                    // success is still passed on.
                    if (success && recordStory != null) {
                        // Links the local file to the uploaded audio url; recordPath takes the
                        // returned path.
                        recordPath = AppGlobals.loaderManager.cacheFile(recordStory.getStory().audio_url, recordPath, false);
                        activity.showLoadingImmediately();
                        // evaluateMode is passed as the count. A negative value makes
                        // submitPlayCount report false without a request, and the inner result is
                        // not checked either way.
                        submitPlayCount(evaluateMode, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                activity.dismissLoading();
                                // The finish screen is skipped for follow-read recording or when
                                // showFinishLogo is false. The star flag is negated so the record
                                // star is offered only if it has not been given yet.
                                if (showFinishLogo && recordMode != ePhotoShowRecordMode.followReadRecord) {
                                    StoryRecordTask.this.onFinish(activity, recordStory.getStory().storyId, resolveContentType(), recordPath, recordTimes, recordStarter.getValues(), eSCoreType.Record, false, !mRecordStarGiven, evaluationType, evaluateMode, null, null,
                                            mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                                            mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
                                }
                                // Sent whether or not the finish screen was shown, carrying the
                                // story id, remote url, local path and timeline.
                                AppGlobals.runtimeConfig.httpClient.send(31, new ContentInfo(eContentType.EduStory, recordStory.getStory().storyId, recordStory.getStory().audio_url, recordPath, timeline));
                            }
                        });
                    }
                    // Called right after submitPlayCount starts, without waiting for the
                    // achievement post or the finish screen.
                    resultListener.onFinish(success);
                }
            };

            // One waiter is registered before the upload starts, and finishListener is attached
            // through setCallback only after updateStory has been called.
            CompositeCallback callback = new CompositeCallback("wait story");
            final BooleanFinishListener evalutionFinishListener = callback.newWaiter("wait evalution");

            // A missing lesson title is logged, and the upload below then falls back to the task
            // title.
            if(mBvLesson.getTitle() == null) {
                LSLogUtils.dAli("程序异常，\n检测到BVlesson.getTitle为空id: %s, contentType: %s", mBvLesson.getLessonId(), mBvLesson.getContentType());
            }

            // Sends the recording as an EduStory tied to the lesson id and type, passing the
            // existing answer id when an answer is present.
            MediaUpdater.updateStory(null, true, eContentType.EduStory,
                    mElement.answer != null ? mElement.answer.contentId : null,
                    mBvLesson.getContentType() == null ? eContentType.EduLesson : mBvLesson.getContentType(),
                    mBvLesson.getLessonId(),
                    mBvLesson.getTitle() != null ? mBvLesson.getTitle() : (mElement != null && mElement.task != null ? mElement.task.title : null),
                    recordPath,
                    timeline,
                    new MediaUpdater.DelegatingUploadListener(progressLoading.getDownloader()) {
                        @Override
                        public void onUploaded(String uid, String url, String error) {
                            // Both uid and url are required; the uid becomes the new story id and
                            // the answer's content id.
                            if (uid != null && url != null) {
                                StoryRow storyRow = AppGlobals.syncManager.createStoryRow(uid, url, timeline);
                                recordPath = AppGlobals.loaderManager.cacheFile(url, recordPath, false);
                                if (storyRow != null) {
                                    recordStory = new StoryAudio(storyRow);
                                } else {
                                    recordStory = null;
                                }
                                // The waiter receives the result of the answer update, not the
                                // upload itself, so a failed answer update also fails the whole
                                // upload.
                                updateRecordAnswer(activity, url, uid, evalutionFinishListener);
                            } else {
                                // The error toast is shown only when the uploader gives a message,
                                // but the waiter is always told false.
                                if (error != null) {
                                    ToastUtils.makeToast(activity, error, Toast.LENGTH_SHORT).show();
                                }
                                evalutionFinishListener.onFinish(false);
                            }
                        }
                    });

            callback.setCallback(finishListener);
        }
    }

    /**
     * Same flow as the BooleanFinishListener overload, except the result is a BVContentInfo that
     * also carries the new story id.
     */
    @Override
    public void uploadStory(final BaseActivity activity, final boolean showFinishLogo, final FinishListener<BVContentInfo> resultListener) {
        if (!pendingUpload) {
            // With nothing pending, only the answer's validity is reported, with no content type
            // or id.
            resultListener.onFinish(new BVContentInfo(mElement.isAnswerContentIdValid()));
        } else {
            final ProgressLoadingController progressLoading = new ProgressLoadingController(activity);
            progressLoading.setMessageRes(R.string.description_scz_so, 0);
            progressLoading.showDelayed();
            final String timeline = AppHelper.formatTimeline(recordTimes);

            BooleanFinishListener finishListener = success -> {
                progressLoading.hide();
                if (success) {
                    pendingUpload = false;
                }
                if (success && recordStory != null) {
                    recordPath = AppGlobals.loaderManager.cacheFile(recordStory.getStory().audio_url, recordPath, false);
                    activity.showLoadingImmediately();
                    // The achievement post result s is ignored; the finish screen and ContentInfo
                    // follow regardless.
                    submitPlayCount(evaluateMode, (s) -> {
                        activity.dismissLoading();
                        if (showFinishLogo && recordMode != ePhotoShowRecordMode.followReadRecord) {
                            onFinish(activity, recordStory.getStory().storyId, resolveContentType(), recordPath, recordTimes, recordStarter.getValues(), eSCoreType.Record, false, !mRecordStarGiven, evaluationType, evaluateMode, null, null,
                                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                                    mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
                        }
                        AppGlobals.runtimeConfig.httpClient.send(31, new ContentInfo(eContentType.EduStory, recordStory.getStory().storyId, recordStory.getStory().audio_url, recordPath, timeline));
                    });
                }
                // The story id is null whenever recordStory is null, even when success is true.
                resultListener.onFinish(new BVContentInfo(success, eContentType.EduStory, recordStory != null ? recordStory.getStory().storyId : null));
            };

            CompositeCallback callback = new CompositeCallback("wait story");
            BooleanFinishListener evalutionListener = callback.newWaiter("wait evaluation");

            if (mBvLesson.getTitle() == null) {
                LSLogUtils.dAli("程序异常，\n检测到BVLesson.getTitle为空id: %s, contentType: %s", mBvLesson.getLessonId(), mBvLesson.getContentType());
            }

            MediaUpdater.updateStory(null, true, eContentType.EduStory,
                    mElement.answer != null ? mElement.answer.contentId : null,
                    mBvLesson.getContentType() == null ? eContentType.EduLesson : mBvLesson.getContentType(),
                    mBvLesson.getLessonId(),
                    mBvLesson.getTitle() != null ? mBvLesson.getTitle() : (mElement != null && mElement.task != null ? mElement.task.title : null),
                    recordPath,
                    timeline,
                    new MediaUpdater.DelegatingUploadListener(progressLoading.getDownloader()) {
                        @Override
                        public void onUploaded(String uid, String url, String error) {
                            // Same handling as the other overload: both ids are needed, and the
                            // answer update result goes to the waiter.
                            if (uid != null && url != null) {
                                StoryRow storyRow = AppGlobals.syncManager.createStoryRow(uid, url, timeline);
                                recordPath = AppGlobals.loaderManager.cacheFile(url, recordPath, false);
                                if (storyRow != null) {
                                    recordStory = new StoryAudio(storyRow);
                                } else {
                                    recordStory = null;
                                }
                                updateRecordAnswer(activity, url, uid, evalutionListener);
                            } else {
                                if (error != null) {
                                    ToastUtils.makeToast(activity, error, Toast.LENGTH_SHORT).show();
                                }
                                evalutionListener.onFinish(false);
                            }
                        }
                    });
            callback.setCallback(finishListener);
        }
    }

    @Override
    public void downloadStroy(boolean isBookPreviewMode, eLoadStoryType eLoadStoryType, KeyedProgressListener progressListener, final DownloadCallback2<BookViewItem> downloadCallback) {

        // Tracks this download with a limit value of 30000.
        TimeTracker timeTracker = new TimeTracker(this, "downloadStroy", 30 * 1000);
        // Retries the local lookup missed in the constructor, so an answer synced since then is
        // picked up before the network load.
        if (recordStory == null && mElement.isAnswerContentIdValid()) {
            StoryRow storyRow = AppGlobals.syncManager.getStory(mElement.answer.contentId);
            if (storyRow != null) {
                recordStory = new StoryAudio(storyRow);
            }
        }

        CompositeCallback callback = new CompositeCallback("downloadStroy");
        // The story waiter is added only when an answer exists. It always reports true, so a
        // failed story load never fails the download; it just leaves recordStory null.
        if (isAnswerContentIdValid()) {
            final BooleanFinishListener storyFinish = callback.newWaiter("waitStory");
            ServiceLocator.storyCache.load(mElement.answer.contentId, null, timeTracker, new FinishListener<SStoryFull>() {
                @Override
                public void onFinish(SStoryFull response) {
                    if (response != null) {
                        AppGlobals.syncManager.saveAndDownload(response, progressListener, new DownloadCallback2<StoryRow>() {
                            @Override
                            public void onFinish(boolean success, StoryRow storyRow) {
                                // A failed or empty save clears recordStory, which then makes
                                // isDownloaded report false for an answered task.
                                if (success && storyRow != null) {
                                    recordStory = new StoryAudio(storyRow);
                                } else {
                                    recordStory = null;
                                }
                                storyFinish.onFinish(true);
                            }
                        });
                    } else {
                        recordStory = null;
                        storyFinish.onFinish(true);
                    }
                }
            });
        }
        // The lesson waiter is always registered, and its success decides whether the download as
        // a whole can succeed.
        final BooleanFinishListener lessonFinish = callback.newWaiter("waitLesson");
        DownloadCallback2<Lesson> lessonFinishCallback = new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {
                if (success) {
                    // The lesson is replaced only on success; on failure the previous lesson
                    // stays.
                    mBvLesson.setLesson(lesson);
                }
                lessonFinish.onFinish(success);
            }
        };
        // Agc lessons are fetched by source id alone; other lessons also pass the task's lesson
        // version.
        if (mElement.contentType == eContentType.Agc) {
            AppGlobals.accountManager.downloadAgcLesson(mElement.task.sourceContentId, timeTracker, progressListener, lessonFinishCallback);
        } else {
            AppGlobals.accountManager.downloadLesson(mElement.task.sourceContentId, mElement.task.lessonVersion, timeTracker, progressListener, lessonFinishCallback);
        }
        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Passes this task as the loaded BookViewItem together with the combined result.
                downloadCallback.onFinish(success, StoryRecordTask.this);
            }
        });
    }

    @Override
    public void setReaded(BaseActivity activity, boolean notify) {
        // Only a notifying call shows the Play-type finish, with the read star offered if not
        // given yet. The flag below is set either way, so later calls no longer offer it.
        if (notify) {
            onFinish(activity, null, null, null, null, null, eSCoreType.Play, true, !mReadStarGiven, eEvalutionType.notSuport, 0, null, null,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                    mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
        }
        mReadStarGiven = true;
    }

    @Override
    public void setListened(BaseActivity activity) {
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, final String recordPath, final int[] recordTimes, final List<String> recordTimelines, List<String> pictureUrls, eEvalutionType evalutionType, int evaluateMode, List<EvaluateResult> evaluateResultList) {
        // Delegates with updateAnser set to true.
        return setRecord(activity, recordMode, recordPath, recordTimes, recordTimelines, pictureUrls, evalutionType, evaluateMode, evaluateResultList, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordPath, int[] recordTimes, List<String> recordTimelines, List<String> pictureUrls, eEvalutionType evalutionType, int evaluateMode, List<EvaluateResult> evaluateResultList, boolean updateAnser) {
        // move the recording into the homework folder under a unique name
        String targetPath = String.format("%shomework_%s%s", AppGlobals.runtimeConfig.localRecordPath, UUID.randomUUID().toString(), FileUtils.getFileExtension(recordPath));
        // The source file is moved, not copied. If the move fails, the event is reported and all
        // fields, including pendingUpload, keep their previous values.
        if (FileUtils.moveFile(recordPath, targetPath)) {
            // Runs on the previous recording path before recordPath is overwritten with the new
            // file.
            FileUtils.clearDirectory(this.recordPath);
            this.recordPath = targetPath;
            this.recordTimes = recordTimes;
            this.recordMode = recordMode;
            this.evaluationType = evalutionType;
            // Holds the evaluation results, timelines and pictures; its getValues is read when the
            // finish screen is shown after upload.
            this.recordStarter = new SpeechResultFilter(true, evaluateResultList, recordTimelines, pictureUrls);
            this.evaluateMode = evaluateMode;
            // From here on, getRecord and getRecordTimes return the local file and times, and
            // uploadStory does a real upload.
            pendingUpload = true;
            this.pictureUrls = pictureUrls;
            return true;
        } else {
            AppGlobals.appState.utilsHelper.reportEvent("upload", "book rename fail");
            return false;
        }
    }

    @Override
    public void setEvaluateResult(int evaluateMode, List<EvaluateResult> evaluateResultList, List<String> recordTimelines, List<String> pictureUrls) {
        // Replaces the evaluation data without moving any file or changing pendingUpload.
        this.recordStarter = new SpeechResultFilter(true, evaluateResultList, recordTimelines, pictureUrls);
        this.evaluateMode = evaluateMode;
        this.pictureUrls = pictureUrls;
    }

    @Override
    public void setDubbed(BaseActivity activity, String recordPath, String videoCover, boolean onlyAudio, List<EvaluateResult> evaluateResultList, List<String> recordTimelines, List<String> pictureUrls) {

    }

    private void updateRecordAnswer(BaseActivity activity, String recordUrl, String storyId, final BooleanFinishListener resultListener) {
        // Builds a done record answer pointing at the uploaded story. storyId is the uid returned
        // by the upload, and the content type is always EduStory.
        SElmAnswer answer = new SElmAnswer();
        answer.recordUrl = recordUrl;
        answer.answerType = eAnswerType.record;
        answer.taskStatus = eTaskStatus.done;
        answer.taskId = mElement.task.taskId;
        answer.contentId = storyId;
        answer.contentType = eContentType.EduStory;
        // Forwards only the success flag of the answer update.
        updateAnser(activity, answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                resultListener.onFinish(success);
            }
        });
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public String getRecord() {
        // A pending local recording takes precedence over the uploaded story's audio.
        if (pendingUpload) return recordPath;
        return recordStory != null ? recordStory.getAudioUrl() : null;
    }

    @Override
    public int[] getRecordTimes() {
        // Pending times come from setRecord; otherwise they are the stored story's audio times, or
        // null.
        if (pendingUpload) return recordTimes;
        return recordStory != null ? recordStory.getAudioTimes() : null;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Record;
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public boolean isPendingUploadRecord() {
        return pendingUpload;
    }

    public boolean isRecordAnswered() {
        // True only for a record task that has an answer and no pending local recording.
        return !isPendingUploadRecord() && mElement.task.taskType == eTaskType.record && mElement.answer != null;
    }

    @Override
    public void checkUploadRecord(final BaseActivity activity, final BooleanFinishListener callback) {
        // With a pending recording, the user chooses between discarding it and uploading it; with
        // none, the base check runs directly.
        if(pendingUpload) {
            final CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_lyzywtj));
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_upload_record_submit_homeowrk_now));
            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    // Cancelling drops the pending state and reference to the local file, then
                    // reports true.
                    pendingUpload = false;
                    recordPath = null;
                    recordTimes = null;
                    callback.onFinish(true);
                }
            });

            dialog.addButton(SkinFacade.getSkinString(R.string.button_s_chuan), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    // Uploads without the finish screen, then runs the base check whatever the
                    // upload result.
                    uploadStory(activity, false, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            StoryRecordTask.super.checkUploadRecord(activity, callback);
                        }
                    });
                }
            });
            dialog.show();
        } else {
            super.checkUploadRecord(activity, callback);
        }
    }

    @Override
    public int getPlayBtnIcon() {
        // With isReaded and isListened both returning false in this class, this yields
        // ls_read_icon_book unless a subclass overrides them.
        return (!isReaded() && !isListened()) ? R.drawable.ls_read_icon_book : R.drawable.ls_readed_icon_book;
    }

    @Override
    public void clearAnswer() {
        // Reads answer.contentId to delete the local story before delegating to super.clearAnswer.
        if (mElement != null && mElement.answer != null) {
            AppGlobals.syncManager.deleteStory(mElement.answer.contentId);
            recordStory = null;
        }
        super.clearAnswer();
    }


    @Override
    public void setPlayAudio(BaseActivity activity, boolean auto) {

    }

    @Override
    public void updateSimpleDone(BaseActivity activity, final BooleanFinishListener finishListener) {

    }

    public void submitPlayCount(int count, final BooleanFinishListener callback) {
        // The achievement is posted only for a valid answer id and a non-negative count. Example:
        // a count of -1 sends no request and reports false.
        if (mElement != null && mElement.isAnswerContentIdValid() && count >= 0) {
            Services.socialPostService.postContentAchievement(mElement.answer.contentId, mElement.answer.contentType, count, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse result, Exception error) {
                    // True only when a response arrives and reports success; a null result, for
                    // instance with an error, gives false.
                    callback.onFinish(result != null && result.isSucess());
                }
            });
        } else {
            callback.onFinish(false);
        }
    }
}
