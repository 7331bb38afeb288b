/*
 * Wraps a TaskElement as a BookViewItem, keeps a local cover path for it, and submits answers for
 * it, while most media and capability queries get plain no/null defaults. The cover path starts
 * from the local cache in the constructor and is replaced when downloadCover succeeds. updateAnser
 * skips preview mode and repeats of the last sent answer. It sends the answer through the social
 * notice service, then on success copies the server's answer and status into the element and
 * broadcasts TASK_ANSWER_CHANGED; on failure it shows a dialog whose retry choice calls
 * updateAnser again. The element is changed in place by the answer, review and unlock methods, so
 * every holder of the same TaskElement sees those changes.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.ChoiceListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateTimeUtils;

import java.io.IOException;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class BookViewTask implements BookViewItem {
    /**
     * The wrapped element; answer, taskStatus, review fields and the lock flag are overwritten on
     * it directly rather than on a copy.
     */
    protected TaskElement mElement;
    /**
     * Local file path of the cover image: whatever the cache reports at construction, then the
     * downloaded path after a successful downloadCover; null when the element has no task.
     */
    protected String mCover;

    /**
     * The two star flags are only cleared together in resetGiveStar; nothing in this class sets
     * them to true.
     */
    protected boolean mRecordStarGiven = false;
    protected boolean mReadStarGiven = false;
    /**
     * When true, updateAnser returns at once without submitting and without calling its listener.
     */
    public boolean mIsPreviewMode = false;


    public BookViewTask(TaskElement task) {
        mElement = task;

        // Without a task record the constructor skips the cache lookup and mCover stays null.
        if (mElement.task != null)
            mCover = AppGlobals.loaderManager.getLocalPath(mElement.task.snapShotUrl);
    }

    @Override
    public String getCoverUrl() {
        return mElement.task.snapShotUrl;
    }

    public SElement getElement() {
        return mElement;
    }

    /**
     * With an empty or null snapshot URL nothing is downloaded and the callback is never called,
     * so callers must not wait on it in that case.
     */
    public void downloadCover(KeyedProgressListener progressListener, final DownloadCallback2<CachedFile> callback) {

        if (!TextUtils.isEmpty(mElement.task.snapShotUrl)) {
            AppGlobals.loaderManager.downloadIfAbsent(mElement.task.snapShotUrl, eDownloadQuene.normal, null, progressListener, new DownloadCallback2<CachedFile>() {
                @Override
                public void onFinish(boolean succeed, CachedFile obj) {
                    handleCover(succeed, obj);
                }

                public void handleCover(boolean succeed, CachedFile fileURL) {

                    if (succeed) {
                        // mCover is updated before the caller's callback runs, so getCover already
                        // returns the new path inside that callback.
                        mCover = fileURL.path;
                    } else {
                        Log.v("BVStoryTask", "fail download");
                    }


                    // Called on both outcomes; on failure mCover keeps its previous value.
                    callback.onFinish(succeed, fileURL);
                }
            });
        }
    }

    public boolean hasRelated() {
        return mElement.hasRelated;
    }

    public void getVideo(KeyedProgressListener progressListener, final DownloadCallback2<String> callback) {
    }

    public int getPlayBtnIcon() {
        return 0;
    }

    @Override
    public boolean isRelatedLock() {
        return mElement.isRelatedLock;
    }

    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public void playVideo(final BaseActivity activity, BooleanFinishListener finishListener) {

    }

    @Override
    public eOpenType getOpenType() {
        // open_1 is the fallback when there is no element.
        return mElement != null ? mElement.openType : eOpenType.open_1;
    }

    @Override
    public boolean unlock() {
        // Only clears the in-memory lock flag; false means there was no element to unlock.
        if (mElement != null) {
            mElement.isLock = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean isLocked() {
        return mElement != null && mElement.isLock;
    }

    @Override
    public String getMediaId() {
        return mElement.mediaId;
    }

    @Override
    public String getLessonId() {
        if (mElement != null)
            return mElement.task.lessonId;

        return null;
    }

    @Override
    public String getID() {
        return mElement.task.taskId;
    }

    public String getCover() {
        return mCover;
    }

    @Override
    public boolean isDone() {
        return mElement != null && mElement.isDone();
    }

    public boolean isAnswerValid() {
        return mElement != null && mElement.isAnswerValid();
    }

    public void clearAnswer() {
        if (mElement != null) {
            mElement.answer = null;
            // Dropping the answer also drops its review, badges and review ids, through
            // clearReview.
            clearReview();
        }
    }

    public void clearReview() {
        // 删减徽章
        ReviewBadges.clearElementBadges(mElement);
        mElement.review = null;
        mElement.audioReviewId = null;
        mElement.textReviewId = null;
    }

    public boolean isAnswerContentIdValid() {
        return mElement != null && mElement.isAnswerContentIdValid();
    }

    public boolean isRedoStatus() {
        return mElement != null && mElement.isRedoStatus();
    }

    @Override
    public boolean hasAudio() {
        return false;
    }

    /**
     * Unlike clearReview, this resets the review fields without removing badges.
     */
    public void updateSubmitedAnswer(SElmAnswer answer) {
        mElement.answer = answer;
        mElement.taskStatus = answer.taskStatus;

        // 清除review的相关记录
        mElement.review = null;
        mElement.audioReviewId = null;
        mElement.textReviewId = null;
    }

    @Override
    public String getAudio() {
        return null;
    }

    /**
     * Neither early return calls booleanFinishListener, so callers get no callback in preview mode
     * or for a repeated answer.
     */
    public void updateAnser(final Context context, final SElmAnswer elmAnswer, final BooleanFinishListener booleanFinishListener) {
        if (mIsPreviewMode)
            return;

        //与上次提交的答案相同则不再提交
        if (checkAnswerIsRepeat(elmAnswer))
            return;

        // Recorded before the request, so a second identical call made while this one is still
        // pending is also skipped as a repeat.
        lastAnswer = elmAnswer;
        // 调用接口提交答案
        Services.socialNoticeService.submitAnswer(elmAnswer, mElement.assignmentId, new ResponseCallback<AnserResponse>() {
            @Override
            public void onFinish(AnserResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(AnserResponse response, Exception e) {
                // Success needs both no exception and a response that reports success.
                if (e == null && response.isSucess()) {
                    //更新数据
                    mElement.answer = response.answer;
                    // The element takes the server's answer, not elmAnswer, so any fields the
                    // server fills in are kept.
                    mElement.taskStatus = response.answer.taskStatus;

                    // 发出 updateanswer 通知
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.TASK_ANSWER_CHANGED, mElement);

                    // 调用listener
                    booleanFinishListener.onFinish(true);
                } else {
                    // Cleared so that a retry with the same elmAnswer is not rejected by
                    // checkAnswerIsRepeat; without this the retry button would do nothing.
                    lastAnswer = null;
                    String message = SkinFacade.getSkinString(R.string.message_dia_network_conn_fail_try_it_again);
                    // An IOException selects the two-button network dialog; any other failure gets
                    // a single confirm button, and its message is then shown.
                    boolean networkException = e != null && e instanceof IOException;

                    // The generic network text stays when there is no response or the server flags
                    // an internal error; otherwise the server's own message is shown.
                    if (response != null) {
                        if (!response.isServiceInternalError()) {
                            message = response.message;
                        }
                    }

                    submitAnserAlert(context, networkException, message, new ChoiceListener() {
                        @Override
                        public void onChoice(eChoice choice) {
                            // Retry runs the whole submission again, repeat check included; cancel
                            // and ok both report false to the caller.
                            if (choice == eChoice.retry) {
                                updateAnser(context, elmAnswer, booleanFinishListener);
                            } else {
                                booleanFinishListener.onFinish(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The answer most recently sent or in flight, compared with equals; null before any submission
     * and after a failure.
     */
    private SElmAnswer lastAnswer;

    private boolean checkAnswerIsRepeat(SElmAnswer elmAnswer) {
        if (lastAnswer != null) {
            return lastAnswer.equals(elmAnswer);
        }

        return false;
    }

    @Override
    public boolean canShareOutside() {
        return true;
    }

    /***
     * 仅会提交完成，不会处理讲评相关信息
     */
    public void updateSimpleDone(BaseActivity context, final BooleanFinishListener booleanFinishListener) {
        // Goes through the same path as any answer, so preview mode and the repeat check apply
        // here too.
        updateAnser(context, SElmAnswer.createSimpleDone(mElement.task.taskId), booleanFinishListener);
    }

    /**
     * A BaseActivity gets a CommonDialog2; any other Context gets a platform AlertDialog with the
     * same choices. An exception thrown while building or showing either dialog is caught and
     * ignored, and then no choice reaches retryChoiceListener.
     */
    public void submitAnserAlert(final Context context, final boolean Exception, final String message, final ChoiceListener retryChoiceListener) {
        //有异常――显示“提交失败，请检查网络后重新提交”
        // 取消，重试 2个按钮

        // 无异常 - 显示服务器返回的message
        // 确定 1个按钮

        try {
            if (context instanceof BaseActivity) {
                CommonDialog2 commonDialog2 = new CommonDialog2((BaseActivity) context);
                commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.title_tjzysb));
                if (Exception) {
                    commonDialog2.setMessageText(SkinFacade.getSkinString(R.string.message_dia_check_network_submit_again));
                    commonDialog2.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryChoiceListener.onChoice(eChoice.cancel);
                        }
                    });
                    commonDialog2.addDefaultButton(SkinFacade.getSkinString(R.string.button_c_shi), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryChoiceListener.onChoice(eChoice.retry);
                        }
                    });
                } else {
                    commonDialog2.setMessageText(message);
                    commonDialog2.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryChoiceListener.onChoice(eChoice.ok);
                        }
                    });
                }
                commonDialog2.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(SkinFacade.getSkinString(R.string.title_tjzysb));
                if (Exception) {
                    builder.setMessage(SkinFacade.getSkinString(R.string.message_dia_check_network_submit_again)).setPositiveButton(SkinFacade.getSkinString(R.string.button_c_shi), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            retryChoiceListener.onChoice(eChoice.retry);
                        }
                    }).setNegativeButton(SkinFacade.getSkinString(R.string.button_q_xiao), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            retryChoiceListener.onChoice(eChoice.cancel);
                        }
                    });
                } else {
                    // The single confirm button sits in the negative slot here but still reports
                    // eChoice.ok.
                    builder.setMessage(message).setNegativeButton(SkinFacade.getSkinString(R.string.button_q_ding), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            retryChoiceListener.onChoice(eChoice.ok);
                        }
                    });
                }

                builder.create().show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Copies only answer and status; review fields on this element are left as they were.
     */
    public void updateAnswer(TaskElement task) {
        mElement.answer = task.answer;
        mElement.taskStatus = task.taskStatus;
    }

    public void updateAnswer(BookViewLessonTask task) {
        mElement.answer = task.mElement.answer;
        mElement.taskStatus = task.mElement.taskStatus;
    }

    @Override
    public void checkValidPage() {
    }

    public boolean isSameTask(BookViewLessonTask task) {
        // Both this and the TaskElement overload return false for a null argument and otherwise
        // leave the comparison to the element.
        return task != null && task.mElement != null && mElement.isSameTask(task.mElement);
    }

    public boolean isSameTask(TaskElement task) {
        return task != null && mElement.isSameTask(task);
    }

    @Override
    public String getTitle() {
        return mElement != null && mElement.task != null ? mElement.task.title : null;
    }

    public eRedoStatus getRedoStatus() {
        return mElement != null ? mElement.redoStatus : eRedoStatus.none;
    }

    @Override
    public eContentType getLessonContentType() {
        return mElement != null ? mElement.contentType : null;
    }

    /**
     * Returns -1 for no end date, 0 when today is outside the start-end range, else the days from
     * today to the end plus one; if daysBetween gives 0 for an end date of today, the result is 1,
     * and 1 for tomorrow gives 2.
     */
    public int getTaskDaysLeft() {
        if (TextUtils.isEmpty(mElement.task.endDate))//没有结束时间，则永远剩余天数
            return -1;

        boolean between = DateTimeUtils.dayFormatter.isBetweenToday(mElement.task.startDate, mElement.task.endDate);
        if (!between)//当前时间不在起止时间内，则表示剩余天数为0
            return 0;

        //剩余天数为当前日期到结束日期的天数+1
        return DateTimeUtils.dayFormatter.daysBetween(DateTimeUtils.dayFormatter.startOfToday(), mElement.task.endDate) + 1;
    }

    public eTaskType getTaskType() {
        if (mElement != null && mElement.task != null)
            return mElement.task.taskType;

        return null;
    }


    @Override
    public boolean hasRecord() {
        return false;
    }


    /**
     * Items of this class open in Play mode unless a subclass chooses otherwise.
     */
    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    public String getVideo() {
        return null;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    public String getVideoVid() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public List<AgcAudioItem> getAgcAudioItems() {
        return null;
    }

    /**
     * Unlike the neighbouring media queries, this one reads the element and is false only without
     * an element or without a review.
     */
    public boolean hasReview() {
        return mElement != null && mElement.hasReview();
    }

    public boolean supportPointRead() {
        return false;
    }

    @Override
    public eVoiceAssessType getVoiceAssess() {
        return eVoiceAssessType.none;
    }

    /**
     * Resets both star flags at once.
     */
    public void resetGiveStar() {
        mReadStarGiven = false;
        mRecordStarGiven = false;
    }

    @Override
    public boolean isReadWorded() {
        return false;
    }

    @Override
    public void setListened(BaseActivity activity) {

    }

    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return false;
    }


    /**
     * The download-state queries below report false at this level regardless of the cover state.
     */
    @Override
    public boolean isDownloaded() {
        return false;
    }

    public boolean isAudioDownloaded() {
        return false;
    }

    @Override
    public boolean isVideoDownloaded() {
        return false;
    }

    @Override
    public boolean hasGate() {
        return false;
    }

    @Override
    public String getExamUrl() {
        return null;
    }

    @Override
    public boolean hasExamine() {
        return false;
    }

    @Override
    public boolean hasExplaination() {
        return false;
    }

    @Override
    public String getLinkUrl() {

        return null;
    }

    @Override
    public boolean hasLinkUrl() {
        return false;
    }

    @Override
    public boolean hasPictures() {
        return false;
    }
}
