/*
 * Lesson task meant only for listening or watching: every recording, dubbing, sharing and
 * evaluation hook does nothing or reports false or null, and the boolean uploadStory reports
 * success at once. Completion follows the task element's done state. It is submitted as a simple
 * done answer through updateAnser when the caller marks the task read or listened, or around video
 * playback when the lesson has no audio. Downloading reuses downloadLesson with a TimeTracker.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.List;

public class BookViewListenTask extends BookViewLessonTask {

    public BookViewListenTask(TaskElement element) {
        super(element);
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean share, BooleanFinishListener callback) {
        // Nothing is uploaded for a listen task, so the callback reports success immediately.
        callback.onFinish(true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String recordPath, int[] times, List<String> texts, List<String> pictures
            , eEvalutionType evaluateType, int pageInterval, List<EvaluateResult> results) {
        // Delegates with showResult true; both overloads return false, so no record is ever
        // accepted.
        return setRecord(activity, mode, recordPath, times, texts, pictures, evaluateType, pageInterval, results, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String recordPath, int[] recordTimes, List<String> texts, List<String> pictures
            , eEvalutionType evaluateType, int pageInterval, List<EvaluateResult> results, boolean showResult) {
        return false;
    }

    @Override
    public void setDubbed(BaseActivity activity, String dubbingPath, String dubbingUrl, boolean success, List<EvaluateResult> results, List<String> texts, List<String> pictureUrls) {
        // do nothing
    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public void resetRecord() {
        // do nothing
    }

    @Override
    public String getRecord() {
        return null;
    }

    @Override
    public int[] getRecordTimes() {
        return null;
    }

    @Override
    public void shareStory(BaseActivity activity, boolean share) {
        // do nothing
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean statte) {
        // do nothing
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public boolean isListened() {
        // Listening counts as done exactly when the task element is done; isDone reuses this.
        return mElement.isTaskDone();
    }

    @Override
    public void downloadStroy(boolean loadOnce, eLoadStoryType mode, KeyedProgressListener progressListener, final DownloadCallback2<BookViewItem> callback) {
        // loadOnce becomes downloadLesson's force flag, and a TimeTracker labelled downloadStroy
        // with 1000 * 30 (30000) serves as the track provider.
        super.downloadLesson(loadOnce, new TimeTracker(BookViewListenTask.this, "downloadStroy", 1000 * 30), progressListener, callback);
    }

    @Override
    public int getPlayBtnIcon() {
        return -1;
    }

    @Override
    public void setEvaluateResult(int score, List<EvaluateResult> results, List<String> audioContents, List<String> pictureUrls) {
        // do nothing
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Listen;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public void setReaded(BaseActivity activity, boolean readed) {
        // readed only decides whether the achievement screen opens after the answer is submitted.
        submitListenResult(activity, readed);
    }

    @Override
    public boolean isDone() {
        return isListened();
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public void setListened(BaseActivity activity) {
        // Submits the same done answer as setReaded but never opens the achievement screen.
        submitListenResult(activity, false);
    }

    /**
     * Acts only while the element is not yet done, so calls made after completion do nothing.
     */
    private void submitListenResult(final BaseActivity activity, final boolean notifyShow) {
        if (!mElement.isTaskDone()) {
            // An empty task id is logged as an API error, and the answer is still submitted. The
            // message includes the title and task type only when both are non-null.
            if ( TextUtils.isEmpty(mElement.task.taskId)){
                String title = "empty title or type";
                if ( mElement.task.title != null && mElement.task.taskType != null){
                    title = String.format("empty taskid title:%s type %s", mElement.task.title, mElement.task.taskType.toString());
                }
                Services.aliLogService.logMessage(eLogTopic.apiError, "BVStoryListenTask", "invalid_task_id", title);
            }

            updateAnser(activity, SElmAnswer.createSimpleDone(mElement.task.taskId), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    // Runs whatever ok is. It opens the achievement screen with Play scoring,
                    // review on, no evaluation and page interval 0. When the answer content id is
                    // invalid, the token becomes "0", isSubmit false and the sub content type
                    // None.
                    if (notifyShow) {
                        BookViewListenTask.this.onFinish(activity, null, null, null, null, null, eSCoreType.Play, false, true
                                , eEvalutionType.notSuport, 0, null, null
                                , mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0"
                                , mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId
                                , mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None
                                , mElement.task.snapShotUrl);
                    }
                }
            });
        }
    }

    @Override
    public void playVideo(final BaseActivity activity, final BooleanFinishListener callback) {
        // Unlike the base class, this ignores the app's started state and picks the path from the
        // vid alone.
        if (!hasVideo()) return;

        // Without a vid the old path plays, and a video-only task is marked done at once.
        if (TextUtils.isEmpty(mBvLesson.getVideoVid())) {
            playVideoOldWay(activity);

            markDoneIfNoAudio(activity);
        } else {
            // With a vid the player activity opens, and a video-only task is marked done when
            // playback starts. The check runs again on stop, after which the old path also plays.
            PlayerCallback playerCallback = new PlayerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    markDoneIfNoAudio(activity);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    playVideoOldWay(activity);
                    markDoneIfNoAudio(activity);
                }
            };

            playVideoCompleteNormal(activity, getLessonId(), true, playerCallback, getContentType());
        }
    }

    // 纯视频任务，视频播完就设成已完成
    private void markDoneIfNoAudio(BaseActivity activity) {
        // Applies only to tasks without audio that are not done yet; the submission result is
        // ignored.
        if ( !hasAudio() && !mElement.isTaskDone()){
            updateAnser(activity,
                    SElmAnswer.createSimpleDone(mElement.task.taskId), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean ok) {

                        }
                    });
        }
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean share, FinishListener<BVContentInfo> callback) {
        // do nothing
    }

}
