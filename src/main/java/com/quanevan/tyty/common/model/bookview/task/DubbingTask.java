/*
 * Drives a video-dubbing lesson task: it loads the lesson, shares the finished dubbing, and
 * submits a recorded dubbing to the server. setDubbed is the main path. It uploads the local
 * video, submits a timeline entry built by createTimelineArgu, and records the returned id as the
 * task answer. Alongside that it may run speech evaluation. Both branches report into one
 * CompositeCallback, whose callback posts the score through queryAnswer, optionally opens the
 * feedback screen and sends an event. The evaluateScore and dubbingVideoUrl fields carry results
 * between these asynchronous steps. Most photo-show recording hooks are empty or return fixed
 * values.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.evaluate.SpeechEvaluateManager;
import com.quanevan.tyty.common.model.holder.ContentItem;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.activitystarter.SpeechResultFilter;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DubbingTask extends BookViewLessonTask {
    /**
     * Holds the SpeechEvaluateManager created by the most recent startEvaluate call; each call
     * replaces it.
     */
    private SpeechEvaluateManager evaluator;
    /**
     * Set either from the speech filter's own score or by startEvaluate. It is read later by
     * queryAnswer, by onFinish and by the event sent at the end of setDubbed.
     */
    private int evaluateScore;
    /**
     * Holds whatever submitDubbingTimeline hands back, which is the id of the returned
     * dubbingVideo, or null. It is sent in the ContentItem event at the end of setDubbed.
     */
    private String dubbingVideoUrl;


    @Override
    public String getMediaId()
    {
        return mBvLesson.getBookMediaId();
    }

    public DubbingTask(TaskElement element) {
        super(element);
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.VideoDubbing;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    /**
     * A dubbing task counts as dubbed exactly when the task is done.
     */
    @Override
    public boolean isDubbinged() {
        return isDone();
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public void downloadStroy(boolean ignoreCache, eLoadStoryType downLoadStoryType, KeyedProgressListener progressListener, DownloadCallback2<BookViewItem> callback) {
        // downLoadStoryType is ignored: every call downloads the lesson, with a TimeTracker
        // labelled downloadStroy and the value 30000.
        super.downloadLesson(ignoreCache, new TimeTracker(this, "downloadStroy", 30000), progressListener, callback);
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return super.asParameter();
    }

    @Override
    public void shareStory(BaseActivity activity, boolean hideFeedback) {
        // Shares the answer's content id with the lesson title and cover, the user's nickname and
        // the task id; hideFeedback is not consulted.
        ShareHelper.shareAchievement(activity, mElement.answer.contentId, mBvLesson.getTitle(), mBvLesson.getLesson().getCoverUrl(),
                eContentType.Dubbing, AppGlobals.userSession.profile.nickname, SkinFacade.getSkinString(R.string.description_sppy),
                AppGlobals.subjectConfig.isHasAchievement(), false, mElement.task.taskId);
    }


    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String localPath, int[] timeLines, List<String> audioList, List<String> textList,
                             eEvalutionType evalutionType, int evaluationTimes, List<EvaluateResult> evaluateResults) {
        // Delegates with willUpdateServer set to true, but the ten-argument overload returns
        // false, so this also always returns false.
        return setRecord(activity, mode, localPath, timeLines, audioList, textList, evalutionType, evaluationTimes, evaluateResults, true);
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean hideFeedback, BooleanFinishListener finishListener) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean hideFeedback, FinishListener<BVContentInfo> finishListener) {

    }

    @Override
    public boolean isAnswerValid() {
        return isAnswerContentIdValid();
    }


    /**
     * Builds the base timeline submission from the element and lesson data, with bookId and
     * lessonId converted by Integer.valueOf. setDubbed adds dubbingVideoUrl and id afterwards.
     */
    public STimelineArgu createTimelineArgu() {
        STimelineArgu argu = new STimelineArgu();
        argu.bookId = Integer.valueOf(getElement().contentId);
        argu.lessonId = Integer.valueOf(getLessonId());
        argu.taskId = getID();
        argu.contentType = eContentType.Dubbing;
        argu.title = getTitle();
        argu.videoUrl = getVideoUrl();
        argu.videoId = getVideoVid();
        argu.snapshotUrl = getCoverUrl();
        return argu;
    }

    /**
     * Upload and evaluation run in parallel, each finishing its own waiter from parallelCallback;
     * the listener given to setCallback then receives one boolean for the batch. dubbingId becomes
     * the timeline entry's id.
     */
    @Override
    public void setDubbed(BaseActivity activity, String localPath, String dubbingId, boolean hideFeedback, List<EvaluateResult> evaluateResults, List<String> audioList, List<String> textList) {
        CompositeCallback parallelCallback = new CompositeCallback("waitDubTask");
        BooleanFinishListener dubbingUploadWaiter = parallelCallback.newWaiter("wait dubbed");
        ProgressLoadingController progressController = new ProgressLoadingController(activity);
        // The delayed progress dialog is hidden in handleUploadResult whether the upload succeeded
        // or not.
        progressController.showDelayed();
        Services.localStorageService.uploadByContentType(
                eUploadFileType.video,
                eContentType.Dubbing,
                localPath,
                new KeyedProgressListener() {
                    @Override
                    public void onProgress(String taskKey, long uploadedByteSize, long totalByteSize) {
                        // Upload byte counts go straight to the dialog's downloader so the bar
                        // tracks the upload.
                        progressController.getDownloader().onProgress(taskKey, uploadedByteSize, totalByteSize);
                    }
                },
                new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean succeed, Object result) {
                        handleUploadResult(succeed, (String) result);
                    }

                    public void handleUploadResult(boolean succeed, String dubbingVideoUrl) {
                        progressController.hide();
                        if (succeed) {
                            STimelineArgu argu = createTimelineArgu();
                            // The uploaded file's URL and the caller's dubbingId are added to the
                            // base argument before submission.
                            argu.dubbingVideoUrl = dubbingVideoUrl;
                            argu.id = dubbingId;
                            submitDubbingTimeline(argu, new FinishListener() {
                                @Override
                                public void onFinish(Object result) {
                                    handleDubbingId((String) result);
                                }

                                public void handleDubbingId(String result) {
                                    DubbingTask.this.dubbingVideoUrl = result;
                                    // A null id (failed submission or no dubbingVideo in the
                                    // response) still finishes the upload waiter with true, but
                                    // skips the answer update.
                                    if (DubbingTask.this.dubbingVideoUrl != null) {
                                        updateDubbingAnswer(activity, result, dubbingUploadWaiter);
                                    } else {
                                        dubbingUploadWaiter.onFinish(true);
                                    }
                                }
                            });
                        } else {
                            // A failed upload ends the upload branch with false and shows the
                            // retry message.
                            dubbingUploadWaiter.onFinish(false);
                            ToastUtils.showLongToastRes(activity, R.string.message_tst_commit_fail_again);
                        }
                    }
                }
        );
        // start evaluate by iflytek
        SpeechResultFilter resultFilter = new SpeechResultFilter(true, evaluateResults, audioList, textList);
        // Speech evaluation runs only when the filter holds entries, and only then does a second
        // waiter join the batch. Otherwise the filter's own score is used directly.
        if (!resultFilter.isEmpty()) {
            BooleanFinishListener evaluationWaiter = parallelCallback.newWaiter("wait evaluate");
            startEvaluate(activity, evaluateResults, resultFilter.getKeys(), resultFilter.getValues(), evaluationWaiter);
        } else {
            evaluateScore = resultFilter.getScoreValue();
        }
        parallelCallback.setCallback(
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean finished) {
                        // A false batch result shows the retry message and stops, so no score is
                        // posted and no feedback or event follows.
                        if (!finished) {
                            ToastUtils.showLongToastRes(activity, R.string.message_tst_commit_fail_again);
                            return;
                        }
                        // The success flag from queryAnswer is not checked: the feedback and the
                        // event below run whether or not the score post succeeded.
                        queryAnswer(evaluateScore, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // The task's onFinish is called only when hideFeedback is true.
                                if (hideFeedback) {
                                    // With a score of 0 the filtered keys and values are passed.
                                    // Otherwise the caller's raw textList and audioList go in
                                    // those positions. Without a valid answer, the content id
                                    // falls back to "0" and the type to None.
                                    if (evaluateScore == 0) {
                                        DubbingTask.this.onFinish(activity, null, eContentType.Dubbing, null, null,
                                                resultFilter.getValues(), eSCoreType.Dubbing, true, true, getEvaluationType(),
                                                evaluateScore, resultFilter.getResults(), resultFilter.getKeys(),
                                                mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0", mElement.isAnswerContentIdValid(),
                                                mElement.isSerial(), mElement.task.taskId,
                                                mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
                                    } else {
                                        DubbingTask.this.onFinish(activity, null, eContentType.Dubbing, null, null,
                                                textList, eSCoreType.Dubbing, true, true, getEvaluationType(),
                                                evaluateScore, resultFilter.getResults(), audioList,
                                                mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0", mElement.isAnswerContentIdValid(),
                                                mElement.isSerial(), mElement.task.taskId,
                                                mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
                                    }
                                }

                                // Sent after every successful batch, regardless of hideFeedback,
                                // carrying the dubbingVideoUrl field's current value and the
                                // score.
                                AppGlobals.runtimeConfig.httpClient.send(
                                        35,
                                        new ContentItem(dubbingVideoUrl, eContentType.Dubbing, evaluateScore)
                                );
                            }
                        });
                    }
                }
        );
    }

    /**
     * Evaluation support comes from the subject configuration flag isDubSupportEvaluate.
     */
    private eEvalutionType getEvaluationType() {
        return AppGlobals.subjectConfig.isDubSupportEvaluate ? eEvalutionType.support : eEvalutionType.notSuport;
    }

    /**
     * Marks the task done on the server with a dubbing answer that carries the given value. The
     * waiter is finished before the success or failure toast is shown.
     */
    private void updateDubbingAnswer(BaseActivity activity, String dubbingVideoUrl, BooleanFinishListener listener) {
        updateAnser(activity,
                SElmAnswer.createUGCTaskDone(
                        eContentType.Dubbing,
                        eAnswerType.dubbing,
                        this.getID(),
                        dubbingVideoUrl
                ),
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            listener.onFinish(true);
                            ToastUtils.showLongToastRes(activity, R.string.message_tst_commit_success);
                        } else {
                            listener.onFinish(false);
                            ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_commit_fail_again));
                        }
                    }
                });
    }

    /**
     * Shows loading at once and creates a fresh evaluator. It evaluates the keys and values for
     * this lesson, then folds any previously finished results into the returned group before
     * scoring.
     */
    private void startEvaluate(final BaseActivity activity, final List<EvaluateResult> evaluateResults, List<String> keys, List<String> values, final BooleanFinishListener finishListener) {
        activity.showLoadingImmediately();
        evaluator = new SpeechEvaluateManager(activity);
        evaluator.evaluateText(
                getLessonId(),
                keys,
                values,
                null,
                new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        handleEvaluateResult((GroupResult) result);
                    }

                    public void handleEvaluateResult(GroupResult result) {
                        activity.dismissLoading();
                        List<EvaluateResult> list = evaluateResults;
                        if (list != null) {
                            // Only non-null results that report isFinished are merged; a null list
                            // is skipped.
                            for (EvaluateResult innerResult : list) {
                                if (innerResult != null && innerResult.isFinished()) {
                                    result.addResult(innerResult);
                                }
                            }
                        }
                        if (result != null && result.hasError()) evaluateScore = SpeechText.floatToScore(result.getScore());
                        else evaluateScore = 0;
                        // The evaluation waiter is always finished with true, so evaluation alone
                        // never makes the batch fail.
                        finishListener.onFinish(true);
                    }
                });
    }

    /**
     * Posts the score as an achievement for the answer content and reports true only for a
     * non-null response whose isSucess is true.
     */
    public void queryAnswer(final int score, final BooleanFinishListener listener) {
        // No request is made when there is no element, no valid answer content id, or a negative
        // score. For example, a score of -1 reports false at once, while a score of 0 is still
        // posted.
        if (mElement == null || !mElement.isAnswerContentIdValid() || score < 0) {
            listener.onFinish(false);
            return;
        }

        Services.socialPostService.postContentAchievement(
                mElement.answer.contentId,
                mElement.answer.contentType,
                score,
                new ResponseCallback() {
                    @Override
                    public void onFinish(Object response, Exception exception) {
                        handleResponse((BaseResponse) response, exception);
                    }

                    public void handleResponse(BaseResponse response, Exception exception) {
                        if (response != null && response.isSucess()) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
    }

    @Override
    public void resetRecord() {
    }

    @Override
    public void setReaded(BaseActivity activity, boolean willUpdateServer) {
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean playAudio) {
    }

    @Override
    public void setEvaluateResult(int evaluateTimes, List<EvaluateResult> evaluateResults, List<String> audioList, List<String> textList) {
    }

    /**
     * Nothing is stored; every recording call on this task returns false.
     */
    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String localPath, int[] times, List<String> audioList, List<String> textList,
                             eEvalutionType evalutionType, int evaluationTimes, List<EvaluateResult> evaluateResults, boolean willUpdateServer) {
        return false;
    }

    /**
     * Sends the timeline to the dubbing API. The listener gets the id of the returned
     * dubbingVideo, or null when ErrorToaster rejects the result or the response has no
     * dubbingVideo.
     */
    private void submitDubbingTimeline(STimelineArgu argu, FinishListener<String> listener) {
        Services.dubbingApi.submitDubbingTimeline(
                argu,
                new ResponseCallback() {
                    @Override
                    public void onFinish(Object result, Exception error) {
                        handleDubbingResponse((DubbingResponse) result, error);
                    }

                    public void handleDubbingResponse(DubbingResponse result, Exception error) {
                        // The description string is handed to ErrorToaster for its message. Only a
                        // true return leads on to reading result.dubbingVideo.
                        if (ErrorToaster.handleResultInActivity(result, error, SkinFacade.getSkinString(R.string.description_hqsj))) {
                            if (result.dubbingVideo != null) {
                                listener.onFinish(result.dubbingVideo.id);
                            } else {
                                listener.onFinish(null);
                            }
                        } else {
                            listener.onFinish(null);
                        }
                    }
                });
    }

    @Override
    public boolean hasDubbing() {
        return true;
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public String getRecord() {
        return null;
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a check.
     */
    @Override
    public int[] getRecordTimes() {
        return new int[0];
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    /**
     * Video URL, video id and UGC timeline all come straight from the loaded lesson, which
     * createTimelineArgu reads through these getters.
     */
    @Override
    public String getVideoUrl() {
        return mBvLesson.getVideoUrl();
    }

    @Override
    public String getVideoVid() {
        return mBvLesson.getVideoVid();
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        return mBvLesson.getUgcTimeline();
    }
}
