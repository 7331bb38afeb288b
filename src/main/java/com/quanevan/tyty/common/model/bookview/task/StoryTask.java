/*
 * Models a picture-book reading item inside a task. It counts reads and plays against the task's
 * cycle and submits a "done" answer once the count reaches that cycle. For one-to-one sessions the
 * count is kept in the in-memory playCount; otherwise it is kept in a local TaskStoryRow keyed by
 * getID(). setRecord moves a temporary recording to a unique file and marks it pending, and
 * uploadStory then uploads it through MediaUpdater, caches the file, posts an achievement with the
 * stored score and sends a content event. openPlayer replays a follow-read recording when one is
 * held, and otherwise starts plain playback.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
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
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.MediaUpdater;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.TaskStory;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.activitystarter.SpeechResultFilter;

import java.util.List;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 任务中的绘本阅读
 */
public class StoryTask extends BookViewLessonTask {

    /**
     * Stored by setRecord and handed to the player only when a follow-read recording is replayed.
     */
    private eEvalutionType evaluationType;
    /**
     * Built in setRecord from the evaluation results. Its emptiness decides recordScore, and
     * openPlayer reads its values when replaying a follow-read recording.
     */
    private SpeechResultFilter recordStarter;
    private ePhotoShowRecordMode recordMode;
    private List<String> recordWords;
    private String recordPath;
    /**
     * Page timeline of the recording, turned into a string by AppHelper.formatTimeline when
     * uploading.
     */
    private int[] recordTimes;


    /**
     * Set to true by a successful setRecord and cleared only when an upload finishes with success,
     * so a failed upload stays pending.
     */
    private boolean pendingUpload = false;
    /**
     * Set after a successful upload. shareStory needs it to share a recording, and the
     * BVContentInfo upload result carries it.
     */
    private String uploadedUrl;
    /**
     * Score sent with the achievement post after upload; setRecord sets it to 0 unless the result
     * filter is empty.
     */
    private int recordScore;
    /**
     * Done counter used instead of the TaskStoryRow table when the user session is one-to-one; it
     * is kept only for the life of this object.
     */
    private int playCount;

    public StoryTask(TaskElement element) {
        super(element);
    }


    /**
     * Wraps the task element, not the lesson, as the photoshow parameter.
     */
    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    /**
     * Read state is taken from the task element's done flag, not from the local read count.
     */
    @Override
    public boolean isReaded() {
        return mElement.isTaskDone();
    }

    /**
     * With a recording, nothing is shared until an upload has set uploadedUrl. Without one, the
     * lesson is shared; the last flag is false only for a lesson that has video but no audio and
     * no pictures.
     */
    @Override
    public void shareStory(BaseActivity activity, boolean hasRecord) {
        if (hasRecord) {
            if (uploadedUrl != null) {
                Lesson lesson = mBvLesson.getLesson();
                ShareHelper.shareStory(activity, uploadedUrl, lesson.getTitle(), lesson.getCoverUrl(), AppGlobals.userSession.profile.nickname,
                        eContentType.EduStory,
                        SkinFacade.getSkinString(ProductShare.TITLE_YIN), AppGlobals.subjectConfig.isHasAchievement(), "");
            }
        } else {
            ShareHelper.shareLesson(activity, mBvLesson.getLesson(), false, !mBvLesson.hasVideo() || mBvLesson.hasAudio() || mBvLesson.hasPictures());
        }
    }


    /**
     * Runs the upload when pendingUpload is set or recordPath is null. In any other state the
     * callback gets false at once and no dialog is shown.
     */
    @Override
    public void uploadStory(BaseActivity activity, boolean isDubbingRecord, BooleanFinishListener callback) {
        if (pendingUpload || recordPath == null) {
            ProgressLoadingController loadingController = new ProgressLoadingController(activity);
            loadingController.setMessageRes(R.string.description_scz_so, 0);
            loadingController.showDelayed();

            // The timeline is formatted before the asynchronous upload, so the same string goes
            // both to the server and into the later content event.
            final String recordTimeline = AppHelper.formatTimeline(recordTimes);
            // Hides the loading dialog for both outcomes. It clears pendingUpload only on success,
            // so after a failure isPendingUploadRecord still reports true and the upload can be
            // retried.
            BooleanFinishListener finishCallback = success -> {
                loadingController.hide();
                if (success) {
                    pendingUpload = false;
                }
                callback.onFinish(success);
            };


            // Falls back to EduLesson when the lesson carries no content type.
            eContentType contentType = mBvLesson.getContentType() == null ? eContentType.EduLesson : mBvLesson.getContentType();
            // The delegating listener is given the loading controller's downloader, so upload
            // progress can reach the dialog.
            MediaUpdater.updateStory("", false, eContentType.EduStory, null, contentType, mBvLesson.getLessonId(),
                    mBvLesson.getTitle(), recordPath, recordTimeline, new MediaUpdater.DelegatingUploadListener(loadingController.getDownloader()) {
                        @Override
                        public void onUploaded(String contentUrl, String relativePath, String errMsg) {
                            // Success needs both the content URL and the relative path; if either
                            // is missing, this is treated as a failure.
                            if (contentUrl != null && relativePath != null) {
                                uploadedUrl = contentUrl;
                                // Caches the uploaded file under its relative path and replaces
                                // recordPath with the returned location, so getRecord and later
                                // uploads use the cached file.
                                String newPath = AppGlobals.loaderManager.cacheFile(relativePath, recordPath, false);
                                recordPath = newPath;
                                // The achievement result is ignored: finishCallback always
                                // receives true here, and then event 31 carries the URL, both
                                // paths and the timeline.
                                submitStoryRecord(contentUrl, eContentType.EduStory, recordScore, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        finishCallback.onFinish(true);
                                        AppGlobals.runtimeConfig.httpClient.send(31, new ContentInfo(eContentType.EduStory, contentUrl, relativePath, recordPath, recordTimeline));
                                    }
                                });


                            } else {
                                // Shows the server's error text when there is one; the failure is
                                // reported either way.
                                if (errMsg != null) {
                                    ToastUtils.makeToast(activity, errMsg, Toast.LENGTH_SHORT).show();
                                }
                                finishCallback.onFinish(false);
                            }
                        }
                    });
        } else {
            callback.onFinish(false);
        }
    }

    /**
     * Same upload flow as the boolean variant, except that the result is wrapped in a
     * BVContentInfo that carries the uploaded URL.
     */
    @Override
    public void uploadStory(BaseActivity activity, boolean isDubbingRecord, FinishListener<BVContentInfo> callback) {
        if (pendingUpload || recordPath == null) {
            ProgressLoadingController loadingController = new ProgressLoadingController(activity);
            loadingController.setMessageRes(R.string.description_scz_so, 0);
            loadingController.showDelayed();

            final String recordTimeline = AppHelper.formatTimeline(recordTimes);
            BooleanFinishListener finishCallback = success -> {
                loadingController.hide();
                if (success) {

                    pendingUpload = false;
                }
                // On failure, uploadedUrl still holds whatever an earlier upload left there, or
                // null if there was none.
                callback.onFinish(new BVContentInfo(success, eContentType.EduStory, uploadedUrl));
            };


            eContentType contentType = mBvLesson.getContentType() == null ? eContentType.EduLesson : mBvLesson.getContentType();
            MediaUpdater.updateStory("", false, eContentType.EduStory, null, contentType, mBvLesson.getLessonId(),
                    mBvLesson.getTitle(), recordPath, recordTimeline, new MediaUpdater.DelegatingUploadListener(loadingController.getDownloader()) {
                        @Override
                        public void onUploaded(String contentUrl, String relativePath, String errMsg) {
                            if (contentUrl != null && relativePath != null) {
                                uploadedUrl = contentUrl;
                                recordPath = AppGlobals.loaderManager.cacheFile(relativePath, recordPath, false);
                                submitStoryRecord(contentUrl, eContentType.EduStory, recordScore, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        finishCallback.onFinish(true);

                                        AppGlobals.runtimeConfig.httpClient.send(31, new ContentInfo(eContentType.EduStory, contentUrl, relativePath, recordPath, recordTimeline));
                                    }
                                });


                            } else {
                                if (errMsg != null) {
                                    ToastUtils.makeToast(activity, errMsg, Toast.LENGTH_SHORT).show();
                                }
                                finishCallback.onFinish(false);
                            }
                        }
                    });
        } else {
            // No upload was attempted, so the result is a plain failure with no URL.
            callback.onFinish(new BVContentInfo(false));
        }
    }


    /**
     * storyType is not used. The download goes through the lesson download with a TimeTracker
     * labelled "downloadStroy" and a 30 000 ms limit.
     */
    @Override
    public void downloadStroy(boolean showLoadingCtrl, eLoadStoryType storyType, KeyedProgressListener progressListener, DownloadCallback2<BookViewItem> callback) {
        super.downloadLesson(showLoadingCtrl, new TimeTracker(this, "downloadStroy", 30 * 1000), progressListener, callback);
    }

    /**
     * Forwards to the full overload with needRename set to true.
     */
    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode,
                             String tmpRecordingFile, int[] pageTimeline,
                             List<String> serverResultId, List<String> recognizedWords,
                             eEvalutionType evaluationType, int overallScore, List<EvaluateResult> results) {
        return setRecord(activity, recordMode, tmpRecordingFile, pageTimeline,
                serverResultId, recognizedWords,
                evaluationType, overallScore, results, true);
    }


    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode,
                             String tmpRecordingFile, int[] pageTimeline,
                             List<String> serverResultId, List<String> recognizedWords,
                             eEvalutionType evaluationType, int overallScore, List<EvaluateResult> results, boolean needRename) {

        // The new name is localRecordPath followed by "homework_", a random UUID and the temp
        // file's extension, so repeated recordings never share a name.
        String newFile = String.format("%shomework_%s%s", AppGlobals.runtimeConfig.localRecordPath, UUID.randomUUID().toString(), FileUtils.getFileExtension(tmpRecordingFile));


        // State is replaced only when the move succeeds. If it fails, the previous recording and
        // its fields stay as they were, an event is reported and false is returned.
        if (FileUtils.moveFile(tmpRecordingFile, newFile)) {
            // Clears what the previous recordPath points to before the field is switched; on the
            // first recording that path is still null.
            FileUtils.clearDirectory(this.recordPath);

            this.recordPath = newFile;
            this.recordTimes = pageTimeline;
            this.recordWords = recognizedWords;

            this.recordMode = recordMode;

            this.evaluationType = evaluationType;
            this.recordStarter = new SpeechResultFilter(true, results, serverResultId, recognizedWords);
            // The overall score is kept only when the filter is empty. For example, an
            // overallScore of 85 with an empty filter gives 85, while any filtered results give 0.
            this.recordScore = this.recordStarter.isEmpty() ? overallScore : 0;
            // Marks the new recording for uploadStory and isPendingUploadRecord.
            pendingUpload = true;
        } else {
            AppGlobals.appState.utilsHelper.reportEvent("upload", "book rename fail");
            return false;
        }
        return true;
    }


    /**
     * Reports no record even when setRecord has stored one.
     */
    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    /**
     * Opens the player only when firstRead is true, and then in plain Play mode.
     */
    @Override
    public void setReaded(BaseActivity activity, boolean firstRead) {
        markReadedAndPlay(activity, firstRead, false);
    }

    /**
     * Same as setReaded, except that an opened player uses PlayVideo mode.
     */
    public void markReaded(BaseActivity activity, boolean firstRead) {
        markReadedAndPlay(activity, firstRead, true);
    }


    /**
     * For an undone task, reads the stored count (creating a row at 0 if none exists) and adds
     * one. With a cycle of 3, a stored count of 1 becomes 2, is saved, a TASK_PROGRESS event is
     * sent and the player opens. A stored count of 2 becomes 3, and an answer is submitted
     * instead. A task that is already done only opens the player.
     */
    public void markReadedAndPlay(BaseActivity activity, boolean open, boolean playVideo) {
        if (!mElement.isTaskDone()) {
            SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            int doneTimes = 0;
            if (TaskStoryRow.exist(getID())) {
                doneTimes = TaskStoryRow.getDoneTiems(getID());
            } else {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDate, 0)).save();
            }

            //阅读次数达到循环次数时提交完成结果
            final int newDoneTimes = doneTimes + 1;
            if (newDoneTimes >= getCycle()) {
                // In this branch, the row update, the player opening and the star flag all wait
                // for the answer submission and happen only on success.
                updateAnser(activity, answer, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (newDoneTimes >= getCycle()) {
                                TaskStoryRow.updateLeftCycle(getID(), getCycle());
                            }
                            if (open) {
                                openPlayer((Activity) activity, playVideo);
                            }
                            mReadStarGiven = true;
                        }
                    }
                });
            } else {
                TaskStoryRow.updateLeftCycle(getID(), newDoneTimes);
                //直接打开
                if (open) {
                    openPlayer((Activity) activity, playVideo);
                }
                // Sends the task element as a progress event after a read that does not complete
                // the cycle.
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_PROGRESS, this.mElement);

            }
        } else {
            if (open) {
                openPlayer((Activity) activity, playVideo);
            }
        }
    }


    /**
     * Replays the follow-read recording only when the path, the timeline and follow-read mode are
     * all present. Otherwise it plays without a recording, using PlayVideo or Play. The star is
     * offered only while mReadStarGiven is false, and the flag is set once the player is launched.
     * When the answer content id is not valid, "0" and None are passed.
     */
    private void openPlayer(Activity activity, boolean playAudio) {
        if (recordPath != null && recordTimes != null && recordMode == ePhotoShowRecordMode.followReadRecord) {
            onFinish(activity, null, getContentType(), recordPath, recordTimes, recordStarter.getValues(),
                    eSCoreType.followRead, false, !mReadStarGiven, evaluationType,
                    recordScore, null, null, mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0", mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
        } else {
            onFinish(activity, null, getContentType(), null, null, null,
                    playAudio ? eSCoreType.PlayVideo : eSCoreType.Play, false, !mReadStarGiven, eEvalutionType.notSuport, 0, null, null, mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0", mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
        }
        mReadStarGiven = true;
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean b) {
    }

    @Override
    public void setListened(BaseActivity activity) {
    }

    /**
     * 播放视频，仅对视频有意义
     */
    @Override
    public void playVideo(BaseActivity activity, BooleanFinishListener finishListener) {
        // Does nothing for a lesson without video. With no video id and a content type other than
        // Agc, the older player is used, and the cycle advances and success is reported right
        // after launch. Otherwise both happen when the player calls onStart.
        if (this.hasVideo()) {
            if (TextUtils.isEmpty(mBvLesson.getVideoVid()) && mElement.task.contentType != eContentType.Agc) {
                playVideoOldWay(activity);
                this.advanceCycle();
                finishListener.onFinish(true);
                // Submits the done answer once the count, as read by getDoneCount, reaches the
                // task cycle.
                if (this.getDoneCount() >= mElement.task.cycle) {
                    submitDoneAnswer(activity);
                }
            } else {
                PlayerCallback playerCallback = new PlayerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        advanceCycle();
                        // On this path finishListener may be null.
                        if (finishListener != null) {
                            finishListener.onFinish(true);
                        }
                        if (getDoneCount() >= mElement.task.cycle) {
                            submitDoneAnswer(activity);
                        }
                    }
                };
                playVideoCompleteNormal(activity, getLessonId(), true, playerCallback, getContentType());
            }
        }
    }


    /**
     * Only a book without audio is counted as finished by watching video. An answer is submitted
     * only while the task is not yet done, and its result is not acted on.
     */
    private void submitDoneAnswer(BaseActivity activity) {
        if (!hasAudio() && !mElement.isTaskDone()) {//只有没有音频，才代表这个绘本阅读完成
            SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            updateAnser(activity, answer, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        }
    }

    @Override
    public void resetRecord() {
    }

    /**
     * After an upload, this is the cached location rather than the moved recording file.
     */
    @Override
    public String getRecord() {
        return recordPath;
    }

    @Override
    public int[] getRecordTimes() {
        return recordTimes;
    }


    @Override
    public void setDubbed(BaseActivity activity, String recordFile, String localFile, boolean completeDubbing,
                          List<EvaluateResult> recognizeResults, List<String> keywords,
                          List<String> recognizeWords) {

    }


    /**
     * Done state is the element's done flag, through isReaded.
     */
    @Override
    public boolean isDone() {
        return isReaded();
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return true;
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public int getPlayBtnIcon() {
        // isListened returns false in this class, so the icon depends only on whether the task is
        // done.
        return !isReaded() && !isListened() ? R.drawable.ls_read_icon_book : R.drawable.ls_readed_icon_book;
    }

    @Override
    public void setEvaluateResult(int overallScore, List<EvaluateResult> results, List<String> originalContents, List<String> recognizedContents) {

    }


    @Override
    public boolean isPendingUploadRecord() {
        // True from a successful setRecord until an upload reports success.
        return pendingUpload;
    }

    /**
     * Rejects a null URL, a null type or a negative score with false, without sending a request.
     * Otherwise success means the response is non-null and reports success; an exception alone
     * counts as failure.
     */
    public void submitStoryRecord(String storyUrl, eContentType storyContentType, int score, BooleanFinishListener callback) {
        if (storyUrl == null || storyContentType == null || score < 0) {
            callback.onFinish(false);
        } else {
            Services.socialPostService.postContentAchievement(storyUrl, storyContentType, score, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse rsp, Exception e) {
                    callback.onFinish(rsp != null && rsp.isSucess());
                }
            });
        }
    }

    /**
     * One-to-one sessions only increase playCount in memory. Other sessions make sure a row exists
     * and write the incremented count only while it does not exceed the cycle; with a cycle of 2,
     * a stored 2 would become 3, which is not written, so it stays 2.
     */
    private void advanceCycle() {
        if (AppGlobals.userSession.isOneToOne()) {
            playCount++;
            if (playCount == mElement.task.cycle) {
                playCount = mElement.task.cycle;
            }
        } else {
            if (!TaskStoryRow.exist(getID())) {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDate, 0)).save();
            }
            int doneTimes = TaskStoryRow.getDoneTiems(getID()) + 1;
            if (doneTimes <= mElement.task.cycle) {
                TaskStoryRow.updateLeftCycle(getID(), doneTimes);
            }

        }
    }


    /**
     * Reads from the same source that advanceCycle writes to: playCount for one-to-one sessions,
     * and the stored row otherwise.
     */
    private int getDoneCount() {
        if (AppGlobals.userSession.isOneToOne()) {
            return playCount;
        } else {
            return TaskStoryRow.getDoneTiems(getID());
        }
    }
}
