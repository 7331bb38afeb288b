/*
 * Represents an exam lesson task: it shows with the Exam type, takes its exam URL from the task
 * element and downloads the lesson like other lesson tasks. The recording, upload, sharing,
 * dubbing and evaluation hooks have empty bodies. The record getters return fixed values: no
 * cycle, an empty times array and a null record. Both setRecord overloads end up returning false,
 * since the short one delegates to the long one.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.List;

public class ExamTask extends BookViewLessonTask {
    public ExamTask(TaskElement element) {
        super(element);
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Exam;
    }

    @Override
    public boolean hasExamine() {
        // Defers entirely to the parent's examine check.
        return super.hasExamine();
    }

    @Override
    public String getExamUrl() {
        // Returns null when there is no task element; otherwise it reads examUrl from the
        // element's task.
        return mElement != null ? mElement.task.examUrl : null;
    }

    @Override
    public void downloadStroy(boolean ignoreCache, eLoadStoryType downLoadStoryType, KeyedProgressListener progressListener, DownloadCallback2<BookViewItem> callback) {
        // The load type is ignored; the lesson is always downloaded, with a TimeTracker labelled
        // downloadStroy and the value 30000.
        super.downloadLesson(ignoreCache, new TimeTracker(this, "downloadStroy", 30000), progressListener, callback);
    }

    @Override
    public void shareStory(BaseActivity activity, boolean hideFeedback) {

    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String localPath, int[] timeLines, List<String> audioList, List<String> textList,
                             eEvalutionType evalutionType, int evaluationTimes, List<EvaluateResult> evaluateResults) {
        // Adds willUpdateServer as true and delegates to the ten-argument overload, which always
        // returns false.
        return setRecord(activity, mode, localPath, timeLines, audioList, textList, evalutionType, evaluationTimes, evaluateResults, true);
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean hideFeedback, BooleanFinishListener finishListener) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean hideFeedback, FinishListener<BVContentInfo> finishListener) {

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

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String localPath, int[] times, List<String> audioList, List<String> textList,
                             eEvalutionType evalutionType, int evaluationTimes, List<EvaluateResult> evaluateResults, boolean willUpdateServer) {
        // No recording is kept for an exam task, so this reports false for every input.
        return false;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public void setDubbed(BaseActivity activity, String localPath, String dubbingVideoUrl, boolean hideFeedback, List<EvaluateResult> evaluateResults, List<String> audioList, List<String> textList) {

    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public int[] getRecordTimes() {
        // An empty array rather than null keeps callers from needing a null check.
        return new int[0];
    }

    @Override
    public String getVideoVid() {
        return mBvLesson.getVideoVid();
    }

    @Override
    public String getRecord() {
        return null;
    }
}
