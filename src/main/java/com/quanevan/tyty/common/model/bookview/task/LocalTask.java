/*
 * A book-view task backed by locally managed content for a task and, optionally, for an answer.
 * Both are looked up in the data manager by content id and local content kind. The constructor
 * seeds both from the cache, and downloadContent loads them through the data manager, gathering
 * one or two loads in a CompositeCallback before reporting. Answer updates, submissions and
 * clearing keep answerContent in step with the cache, and isDownloaded reads these two fields.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;
import android.content.Context;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.agc.AgcContentInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;

public class LocalTask extends BookViewTask {
    private AgcContentInfo taskContent;
    private AgcContentInfo answerContent;
    /**
     * Assigned-task kind when the constructor flag is true, custom-task kind otherwise. It is used
     * only for task content; answers always use CustomAnswer.
     */
    private eLocalAgcType agcType;

    public LocalTask(TaskElement taskElement, boolean addTaskOrassignTask) {
        super(taskElement);
        this.agcType = addTaskOrassignTask ? eLocalAgcType.AssignedTask : eLocalAgcType.CustomTask;
        // A null task or answer on the element leaves the matching field unset.
        if (taskElement.task != null)
            this.taskContent = AppGlobals.dataManager.getCached(taskElement.task.contentId, agcType);
        if (taskElement.answer != null)
            this.answerContent = AppGlobals.dataManager.getCached(taskElement.answer.contentId, eLocalAgcType.CustomAnswer);
    }

    public AgcContentInfo getAnswerContent() {
        return answerContent;
    }

    public eLocalAgcType getLocalAgcType() {
        return agcType;
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public boolean isDubbinged() {
        return false;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public boolean isDownloaded() {
        // Task content is always needed, but answer content only when isAnswerContentIdValid is
        // true. Otherwise the task content alone counts as downloaded.
        return taskContent != null && (!isAnswerContentIdValid() || answerContent != null);
    }

    @Override
    public void downloadStroy(boolean evaltionSupported, eLoadStoryType type, KeyedProgressListener listener, final DownloadCallback2<BookViewItem> callback) {
        // The load type and evaluation flag are ignored. The callback gets this task as the
        // BookViewItem whatever the outcome, with success passed through.
        this.downloadContent(listener, new DownloadCallback2<LocalTask>() {
            @Override
            public void onFinish(boolean success, LocalTask result) {
                callback.onFinish(success, LocalTask.this);
            }
        });
    }

    public void downloadContent(KeyedProgressListener listener, final DownloadCallback2<LocalTask> callback) {
        CompositeCallback compositeCallback = new CompositeCallback("downloadTask");

        final BooleanFinishListener originalWaiter = compositeCallback.newWaiter("downloadOriginal");
        AppGlobals.dataManager.loadContent(mElement.task.contentId, mElement.task.contentType, agcType, mElement.task.contentTimestamp, listener, new DownloadCallback2<AgcContentInfo>() {
            @Override
            public void onFinish(boolean success, AgcContentInfo contentInfo) {
                // A failed load clears any earlier content, so isDownloaded turns false after a
                // failure.
                if (success)
                    taskContent = contentInfo;
                else
                    taskContent = null;

                originalWaiter.onFinish(success);
            }
        });

        // The answer is loaded only when the element has an answer with a non-null content id, so
        // either one or two waiters are registered. This load reuses the task's content type, with
        // the CustomAnswer kind.
        if (mElement.answer != null && mElement.answer.contentId != null) {
            final BooleanFinishListener answerWaiter = compositeCallback.newWaiter("downloadAnswer");
            AppGlobals.dataManager.loadContent(mElement.answer.contentId, mElement.task.contentType, eLocalAgcType.CustomAnswer, mElement.answer.contentTimestamp, listener, new DownloadCallback2<AgcContentInfo>() {
                @Override
                public void onFinish(boolean success, AgcContentInfo contentInfo) {
                    if (success)
                        answerContent = contentInfo;
                    else
                        answerContent = null;

                    answerWaiter.onFinish(success);
                }
            });
        }
        // Attached after every waiter has been created; it reports this task along with the
        // composite's success value.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onFinish(success, LocalTask.this);
            }
        });
    }

    @Override
    public void updateAnser(Context context, final SElmAnswer answer, final BooleanFinishListener finishListener) {
        super.updateAnser(context, answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success)
                    answerContent = AppGlobals.dataManager.getCached(answer.contentId, eLocalAgcType.CustomAnswer);
                finishListener.onFinish(success);
            }
        });
    }

    public void openTaskActivity(Activity context, String userUrl,
                                   eContentType contentType, eSCoreType scoreType,
                                   boolean readOnly, boolean isSubmit, boolean isTeacher,
                                   String studentId, String uuid, eContentType subContentType,String shareContent) {

        // Does nothing when the session helper has no achievement starter.
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();
            params.scoreType = scoreType;
            params.userId = userUrl;
            params.contentType = contentType;
            params.allowCancel = false;
            // Read-only is set only when the caller asks for it and the user session allows it.
            params.readOnly = readOnly && AppGlobals.userSession.allowsReadOnly();

            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = true;
            params.extra = uuid;
            params.isSubmit = isSubmit;
            params.isTeacher = isTeacher;
            params.studentId = studentId;
            params.subContentType = subContentType;
            params.shareContent = shareContent;

            AppGlobals.sessionHelper.achievementStarter.startCrown(context, params);
        }
    }

    @Override
    public void updateSubmitedAnswer(SElmAnswer answer) {
        super.updateSubmitedAnswer(answer);
        answerContent = AppGlobals.dataManager.getCached(answer.contentId, eLocalAgcType.CustomAnswer);
    }

    @Override
    public void clearAnswer() {
        // Removes the cached answer under the current answer's content id before dropping the
        // local reference and letting the base class clear its own state.
        AppGlobals.dataManager.removeCached(mElement.answer.contentId, eLocalAgcType.CustomAnswer);
        answerContent = null;
        super.clearAnswer();
    }

    @Override
    public boolean isAnswerValid() {
        // Validity rests on the answer content id alone, not on whether answerContent is loaded.
        return isAnswerContentIdValid();
    }

    /**
     * 自作，视频
     */
    public boolean isVideoTask(){
        if (getElement() != null && getElement().task != null) {
            if (getElement().task.taskType != null && getElement().task.taskType == eTaskType.video) {
                return true;
            }
        }

        return false;
    }
}
