/*
 * A lesson task for practice mode: it downloads its lesson like other lesson tasks and opens it in
 * the photo show without recording. The recording, evaluation, dubbing, reading, playback, sharing
 * and upload hooks are overridden to do nothing or return an empty value. setPracticed is the
 * completion call here, reporting a practice result through onFinish.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.List;

public class BVStoryPractiseTask extends BookViewLessonTask {

    public BVStoryPractiseTask(TaskElement element) {
        super(element);
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        // Built from a fresh LessonCover of the current lesson and its content type, with the
        // noRecord load type, no record and a false final flag.
        BVPhotoshowParameter parameter = new BVPhotoshowParameter(new LessonCover(mBvLesson.getLesson()), mBvLesson.getContentType(), null, eLoadStoryType.noRecord, null, false);
        return parameter;
    }

    @Override
    public void downloadStroy(boolean evaltionSupported, eLoadStoryType type, KeyedProgressListener listener, DownloadCallback2<BookViewItem> callback) {
        // The requested load type is ignored. The download is tracked under the label
        // "downloadStroy" with 30000 passed to TimeTracker, then handed to the shared lesson
        // download.
        TimeTracker timeTracker = new TimeTracker(this, "downloadStroy", 30000);
        super.downloadLesson(evaltionSupported, timeTracker, listener, callback);
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String story, int[] recordTimes, List<String> words,
                             List<String> evaluErrorTexts, eEvalutionType evalutionType, int xfStoryTime, List<EvaluateResult> evaluateResults) {
        // Forwards with invokeFinishAPI set to true, and that overload still returns false without
        // recording.
        return setRecord(activity, mode, story, recordTimes, words, evaluErrorTexts, evalutionType, xfStoryTime, evaluateResults, true);
    }

    @Override
    public void updateAnser(Context context, SElmAnswer answer, BooleanFinishListener finishListener) {
        super.updateAnser(context, answer, finishListener);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String story, int[] recordTimes, List<String> words, List<String> evaluErrorTexts, eEvalutionType evalutionType, int xfStoryTime, List<EvaluateResult> evaluateResults, boolean invokeFinishAPI) {
        //练习、没有录音
        return false;
    }

    @Override
    public void resetRecord() {
        //练习、没有录音
    }

    @Override
    public String getRecord() {
        //练习、没有录音
        return null;
    }

    /**
     * Returns an empty array rather than null, so a caller's length check needs no null guard.
     */
    @Override
    public int[] getRecordTimes() {
        //练习、没有录音
        return new int[0];
    }

    @Override
    public void setEvaluateResult(int xfStoryTime, List<EvaluateResult> evaluateResults, List<String> words, List<String> evaluErrorTexts) {
        //练习、没有评测
    }

    /**
     * Practice is the content type reported for this task, whatever the element holds.
     */
    public com.quanevan.service.social.model.eAgcType getAgcType() {
        return eAgcType.practice;
    }

    @Override
    public void setDubbed(BaseActivity activity, String story, String dubbedAudio, boolean dubbedFree, List<EvaluateResult> evaluateResults, List<String> words, List<String> evaluErrorTexts) {
        //练习、没有配音、评测
    }

    @Override
    public void setReaded(BaseActivity activity, boolean autoplay) {
        //练习、没有阅读、播放
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean autoplay) {
        //练习、没有阅读、播放
    }

    /**
     * Reports completion as a practice score with evaluation unsupported and zero story time,
     * passing finish straight through. The answer content id and type come from the element's
     * answer only when its content id is valid, and are "0" and None otherwise. The task id,
     * serial flag and snapshot URL come from the element's task.
     */
    public void setPracticed(BaseActivity activity, boolean finish) {
        onFinish(activity, null, getLessonContentType(), null, null, null, eSCoreType.Practise, false, finish, eEvalutionType.notSuport, 0, null, null,
                mElement.isAnswerContentIdValid()?mElement.answer.contentId : "0",mElement.isAnswerContentIdValid(),mElement.isSerial(),mElement.task.taskId,
                mElement.isAnswerContentIdValid()?mElement.answer.contentType:eContentType.None,
                mElement.task.snapShotUrl);
    }

    @Override
    public int getCycle() {
        // Practice tasks report a cycle of 0, while LocalTask reads the task's own cycle.
        return 0;
    }

    @Override
    public void shareStory(BaseActivity activity, boolean apply) {
        //练习、没有评测
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean shareFinish, BooleanFinishListener finishListener) {
        //练习、没有评测
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean shareFinish, FinishListener<BVContentInfo> finishListener) {
        //练习、没有评测
    }
}
