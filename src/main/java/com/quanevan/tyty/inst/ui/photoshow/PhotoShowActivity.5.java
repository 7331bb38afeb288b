package com.quanevan.tyty.inst.ui.photoshow;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectBgmDialog;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Map;

import solid.ren.skinlibrary.apply.g;

/**
 * Activity that plays a photo show page by page, records over it and uploads the result. It
 * receives the chunk progress, point-read check, page change, player and record-host callbacks for
 * that flow.
 */
public class PhotoShowActivity extends BaseActivity implements ChunkListener,
        PointReadCheck, PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {
    private SShow show;
    /**
     * 课程/展示内容
     */
    private Lesson lesson;
    private Lesson audioLesson;
    private boolean agcShowEnabled;
    private PageRecordContext evaluateParams;
    private RecordController recordController;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;
    private PhotoShowPlayer2 audioPlayer;
    private HomeworkContentInfo homeworkContentInfo;
    private String altText;
    private boolean hasInst;
    private SelectBgmDialog bgmDialog;
    public ePhotoShowRecordMode recordMode;
    private AutoReviewScoreDialog dialog3;
    private eBVShowType initShowType;
    private eBVShowType showType;
    private BookViewStory bookView;
    private PhotoShowViewHolder viewHolder;
    private boolean followReading;
    private AudioPlayerHelper audioPlayerHelper;
    private boolean isFromCourse;
    private boolean isPreviewMode;
    private boolean isRead;
    private boolean hasLoadMusicXml;
    private boolean isAudioPaused;
    private ePhotoShowPlayMode playMode;
    private boolean allowNewStory;
    private PointReadState pageState;
    private boolean firstChangeToNotFinishPage;

    @Override
    public void onChunkReady(int playTimeAtPage, int playTimeAtMultiPage, int totalTimeInMultiPage, ePlayerStatus ePlayerStatus, boolean canValid) {
        Log.i("tan", "==onUpdateStatusInMultiPage==playTimeAtPage==>" + playTimeAtPage + "--AtMultiPage-->" + playTimeAtMultiPage);
        Log.i("tan", "==onUpdateStatusInMultiPage==ePlayerStatus--" + ePlayerStatus + "--canValid--" + canValid);
        Log.i("tan", "-------------==totalTimeInMultiPage==>" + totalTimeInMultiPage);
        boolean showProgress = false;
        if (bookView != null) {
            boolean hasRecord = bookView.isPendingUploadRecord();
            // The bar is considered only when the subject config enables a whole-run progress and
            // there is something to show: audio content, a pending record, an AGC lesson with
            // audio or video, or an AGC audio-only audioLesson.
            if (AppGlobals.subjectConfig.hasWholeProgress && (hasAudioContent() || hasRecord || isAgcAudioOrVideo() || isShowing())) {
                // Within that, the bar is hidden only in portrait when audio content and an AGC
                // audio/video lesson are both present and no record is pending.
                if (isLandscape() || !hasAudioContent() || !isAgcAudioOrVideo() || hasRecord) {
                    showProgress = true;
                }
                setViewVisible(viewHolder.progressSeekBar, showProgress);
                if (showProgress && !canValid) {
                    viewHolder.progressSeekBar.setSeekbar(playTimeAtMultiPage, totalTimeInMultiPage);
                    // The shown start time is clamped to the total, so 65000 ms played of 60000 ms
                    // displays the same text as the total.
                    viewHolder.progressSeekBar.setStartTime(TimeFormatter.formatMillis(playTimeAtMultiPage > totalTimeInMultiPage ? totalTimeInMultiPage : playTimeAtMultiPage));
                    viewHolder.progressSeekBar.setTotalTime(TimeFormatter.formatMillis(totalTimeInMultiPage));
                }
            }
        } else {
            setViewVisible(viewHolder.progressSeekBar, false);
        }

        // Only Pause and Stop reach the BGM dialog: Pause starts its progress and Stop ends it.
        // Other statuses leave it unchanged.
        if (ePlayerStatus == ePlayerStatus.Pause) {
            if (bgmDialog != null) {
                bgmDialog.onProgressStart();
            }
        } else if (ePlayerStatus == ePlayerStatus.Stop) {
            if (bgmDialog != null) {
                bgmDialog.onProgressEnd();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app is backgrounded but not closing while a recording runs, so a toast with the app
        // name formatted into it is shown. It is skipped when the activity is finishing.
        if (!isFinishing() && isRecordInProgress() && getSelf() != null) {
            String string = g.c(R.string.description_microphone_use_for_app);
            String string1 = String.format(string, AppGlobals.runtimeConfig.appName);
            ToastUtils.showShortToast(getSelf(), string1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is halted and the button redrawn so the UI never shows playing while paused.
        // Timing is paused only in Play mode, matching onResume.
        if (audioPlayerController != null) {
            audioPlayerController.setPlaying(false);
            viewHolder.refreshPlayerState(false);
        }
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.toggleTiming(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showType == eBVShowType.Play) {
            audioPlayerHelper.toggleTiming(true);
        }
        // On first launch this posts message 81 with no payload on every resume, not just the
        // first one.
        if (AppGlobals.isFirstLaunch) {
            AppGlobals.runtimeConfig.messageDispatcher.dispatch(81, (Object) null);
        }
    }

    private void showContinueRecordDialog(boolean voiceOnly, BooleanFinishListener listener) {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(g.c(R.string.title_cxtjzy));
        dialog.setMessageText(g.c(StoryRecordTask.submitHomeworkAgainMsg));
        dialog.addCancelButton(g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });

        dialog.addDefaultButton(g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                submitRecordWithRetry(voiceOnly, listener);
            }
        });
        dialog.show();
    }

    /**
     * Entry for submitting a recording. Preview mode always rejects with false. Every cancel
     * reports false. A confirmed path ends in submitRecordWithRetry, which reports the final
     * result. voiceOnly is passed on as that method's showProgress flag.
     */
    public void submitRecord(boolean voiceOnly, BooleanFinishListener listener) {
        if (isPreviewMode) {
            showLongToast(g.c(R.string.title_ylmsxbnsch));
            if (listener != null) {
                listener.onFinish(false);
            }
            LSLogUtils.dSource("recordLog", "预览模式不能上传");
            return;
        }

        if (bookView instanceof StoryRecordTask) {
            //作业录音上传
            LSLogUtils.dSource("recordLog", "录音作业准备上传,BVStoryRecordTask");
            StoryRecordTask recordTask = (StoryRecordTask) this.bookView;
            if (recordTask.isAnswerContentIdValid()) {
                // Continue-recording with a valid answer id asks twice: first a score summary,
                // then the resubmit confirmation.
                if (recordMode == ePhotoShowRecordMode.continueRecord) {
                    CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                    if (isScoreEnabled()) {
                        if (hasRecordedContent()) {
                            String title = g.c(R.string.message_dig_submit_assignment_have_score_tip_s);
                            // An evaluated score of 0 or below falls back to the configured
                            // default score.
                            int score = viewHolder.getEvaluateScore() > 0 ? viewHolder.getEvaluateScore() : viewHolder.photoShowRecordModel.scoreConfig.getDefaultScore();
                            String result = String.format(title, score);
                            confirmDialog.setMessageText(result);
                        } else {
                            confirmDialog.setMessageText(g.c(R.string.message_dig_submit_assignment_no_score_tip_s));
                        }
                    } else {
                        confirmDialog.setMessageRes(R.string.message_dig_submit_assignment_no_score_tip);
                    }

                    confirmDialog.addCancelButton(g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    });
                    confirmDialog.addDefaultButton(g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            showContinueRecordDialog(voiceOnly, listener);
                        }
                    });
                    confirmDialog.show();

                } else {
                    showContinueRecordDialog(voiceOnly, listener);
                }
            } else {

                // Without a valid answer id, continue-recording asks once. Other modes upload
                // without asking.
                if (recordMode == ePhotoShowRecordMode.continueRecord) {
                    // 续录作业
                    showSubmitAssignmentDialog(voiceOnly, listener);
                } else {
                    submitRecordWithRetry(voiceOnly, listener);
                }
            }

        } else {

            // bookView must be non-null here. The resubmit prompt applies only to institution
            // accounts where a new story is allowed but this upload would not create one.
            if ((AppGlobals.userSession.isInstitutionAccount() && allowNewStory && !bookView.willCreateNewStoryWhenUpload())) {
                CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                confirmDialog.setTitleText(g.c(R.string.title_cxtjly));
                confirmDialog.setMessageText(g.c(StoryRecordTask.submitRecordAgainMsg));
                confirmDialog.addCancelButton(g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View closeView) {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                });
                confirmDialog.addDefaultButton(g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View closeView) {
                        submitRecordWithRetry(voiceOnly, listener);
                    }
                });
                confirmDialog.show();

            } else {
                submitRecordWithRetry(voiceOnly, listener);
            }
        }
    }

    /**
     * Same prompt as the inline one in submitRecord, except the score text also requires a task
     * book.
     */
    private void showSubmitAssignmentDialog(boolean voiceOnly, BooleanFinishListener listener) {
        CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
        if (isTaskBook() && isScoreEnabled()) {
            if (hasRecordedContent()) {
                String title = g.c(R.string.message_dig_submit_assignment_have_score_tip_s);
                int score = viewHolder.getEvaluateScore() > 0 ? viewHolder.getEvaluateScore() : viewHolder.photoShowRecordModel.scoreConfig.getDefaultScore();
                String result = String.format(title, score);
                confirmDialog.setMessageText(result);
            } else {
                confirmDialog.setMessageText(g.c(R.string.message_dig_submit_assignment_no_score_tip_s));
            }
        } else {
            confirmDialog.setMessageRes(R.string.message_dig_submit_assignment_no_score_tip);
        }

        confirmDialog.addCancelButton(g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View closeView) {
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
        confirmDialog.addDefaultButton(g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View closeView) {
                submitRecordWithRetry(voiceOnly, listener);
            }
        });
        confirmDialog.show();
    }

    /**
     * Course playback keeps its own record, so timing is stopped and a study record saved only
     * outside a course.
     */
    private void prepareLessonPlayback() {
        if (!isFromCourse) {
            audioPlayerHelper.toggleTiming(false);
            if (bookView != null) {
                audioPlayerHelper.saveStudyRecord(bookView.getContentId(), bookView.getContentType());
            }
        }
    }

    private void syncPageIndex() {
        if (this.recordController != null && recordController.getCurrent() != null) {
            setPlayPosition(recordController.getCurrent().getPosition());
        }
    }

    /**
     * Positions of 0 or less are ignored, so a start-of-lesson position is never saved. This saves
     * under the lesson id, while prepareLessonPlayback uses the content id.
     */
    private void setPlayPosition(int position) {
        if (!isFromCourse && position > 0) {
            audioPlayerHelper.setPauseMillis(position);
            audioPlayerHelper.saveStudyRecord(bookView.getLessonId(), bookView.getContentType());
        }
    }

    /**
     * The lock stops repeated taps from starting parallel uploads. A tap that cannot take it
     * reports false at once.
     */
    private void uploadStory(boolean showProgress, BooleanFinishListener finishListener) {
        if (tryAcquireLock()) {
            if (agcShowEnabled) {
                final BooleanFinishListener finishListener2 = new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // In the AGC branch the completion only posts message 27 and releases the
                        // lock.
                        AppGlobals.runtimeConfig.messageDispatcher.dispatch(27, (Object) null);
                        releaseLock();
                    }
                };
                createAgcShow(bookView.getRecord(), bookView.getRecordTimes(), true, finishListener2);
            } else {
                // The current record position is saved before the upload starts.
                syncPageIndex();
                this.bookView.uploadStory(this, showProgress,
                        (FinishListener<BVContentInfo>) contentInfo -> onUploadFinished(showProgress, finishListener, contentInfo));
            }
        } else {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            LSLogUtils.dSource("recordLog", "用户进行了多次点击");
        }
    }

    private void onUploadFinished(boolean showProgress, BooleanFinishListener finishListener, BVContentInfo contentInfo) {
        // The lock is released first so that a retry started from the finish listener can take it
        // again.
        releaseLock();
        if (contentInfo.getEnabled()) {
            // 启用新录音的控制
            setupRecordAudio();
            if (bookView instanceof StoryRecordTask) {
                viewHolder.setFollowingPause(true);
            }

            // The content is recorded only when no progress is shown. A null content type is
            // recorded as EduLesson.
            if (!showProgress) {
                AppGlobals.userSession.contentRecords
                        .record(bookView.getContentId(),
                                bookView.getContentType() == null ? eContentType.EduLesson : bookView.getContentType(),
                                null);
            }

            startEvaluate(contentInfo.getContentType(), contentInfo.getText());
        }

        // After upload, page-record refreshes the page state. Follow-read returns to Listen on
        // success and rebuilds the view on failure.
        if (recordMode == ePhotoShowRecordMode.pageRecord) {
            viewHolder.refreshPageState();
        } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
            if (contentInfo.getEnabled()) {
                switchPlayMode(ePhotoShowPlayMode.Listen, false);
            } else {
                viewHolder.refreshAfterDestroy();
            }
        }
        if (finishListener != null) {
            // The listener's result is the enabled flag of the returned content.
            finishListener.onFinish(contentInfo.getEnabled());
        }
    }

    /**
     * Maps the record mode and read mode to an evaluation type. Anything but page-record with
     * point or page read is evaluated as WholeRead.
     */
    private void startEvaluate(eContentType contentType, String contentText) {
        ePointReadMode readMode = pageState.getReadMode();
        eEvaluateType finalEvaluateType = eEvaluateType.WholeRead;
        if (recordMode == ePhotoShowRecordMode.continueRecord) {
            finalEvaluateType = eEvaluateType.WholeRead;
        } else if (recordMode == ePhotoShowRecordMode.pageRecord) {
            if (readMode == ePointReadMode.pointRead) {
                finalEvaluateType = eEvaluateType.PointRead;
            } else if (readMode == ePointReadMode.pageRead) {
                finalEvaluateType = eEvaluateType.PageRead;
            }
        }
        // finalEvaluateType is reassigned above, so it cannot be captured by the lambda. This
        // effectively final copy is captured instead.
        eEvaluateType evaluateType = finalEvaluateType;
        EvaluateRecordUploader.loadEvaluateFiles(evaluateParams.lessonId, finalEvaluateType, evaluateFiles -> submitEvaluateResult(evaluateType, contentType, contentText, evaluateFiles));
    }

    private static void submitEvaluateResult(eEvaluateType evaluateType, eContentType contentType, String contentText, Map evaluateFiles) {
        // A null or empty file map uploads nothing and reports nothing.
        if (evaluateFiles != null && evaluateFiles.size() > 0) {
            EvaluateRecordUploader.uploadEvaluateRecord(evaluateType, contentType, contentText, evaluateFiles);
        }
    }

    /**
     * Wraps the upload so any failure offers a retry. Confirming recurses with a fresh wrapper,
     * cancel reports false, and the caller's listener gets true only once. A failure includes the
     * lock already being held, so a second tap during an upload also shows this dialog.
     */
    private void submitRecordWithRetry(boolean showProgress, BooleanFinishListener listener) {
        BooleanFinishListener finishListener = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    // evaluateParams must be set before any upload can fail.
                    String enq_s = String.format(g.c(R.string.title_tjsb_enq_s), evaluateParams.contentName);
                    CommonDialog2 confirmDialog = new CommonDialog2(getSelf());
                    confirmDialog.setTitleText(enq_s);
                    confirmDialog.setMessageText(g.c(R.string.message_dig_confirm_submit_record_again));
                    confirmDialog.addCancelButton(g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    });
                    confirmDialog.addDefaultButton(g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View closeView) {
                            submitRecordWithRetry(showProgress, listener);
                        }
                    });
                    confirmDialog.show();
                } else {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
            }
        };
        uploadStory(showProgress, finishListener);
    }

    private void setupRecordAudio() {
        // Record times are filtered to the valid pages, and playback starts at index 0.
        int[] validTimes = SElmTask.getValidTimes(bookView.getRecordTimes(), bookView.getValidPages());
        PhotoAudioPlayer recordController = new PhotoAudioPlayer(bookView.getRecord(), validTimes, 0);
        // A pending upload drives the play-current-record checkbox. Otherwise the record checkbox
        // is driven.
        if (bookView.isPendingUploadRecord()) {
            recordController.setProgressCallback(new CheckBoxController(viewHolder.playCurRecordCheck));
        } else {
            recordController.setProgressCallback(new CheckBoxController(viewHolder.recordCheck));
        }
        recordController.setPlayerCallback(this);
        recordController.addAudioListener(this);
        // Replaces any earlier record track, so repeated uploads keep a single one.
        this.audioPlayerController.putTrack(ePhotoShowAudioType.record, recordController);
    }


    private void adjustRecordButtonLayout() {
        if (agcShowEnabled && (bookView.isPendingUploadRecord() || hasAudioContent())) {
            AutoRelativeLayout.LayoutParams progressParams = (AutoRelativeLayout.LayoutParams) viewHolder.progressSeekBar.getLayoutParams();
            // A rule value of 0 removes ALIGN_PARENT_RIGHT so the bar can be centered.
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressParams.bottomMargin = AppGlobals.runtimeConfig.screenAdapter.dp(25);
            viewHolder.progressSeekBar.setLayoutParams(progressParams);
            updateProgressLayout();
        }
    }

    /**
     * Every mode first hides the bottom controls and falls back to the original track. With
     * updatePage the playback moves to the current page. Without it only the start page is set.
     */
    private void switchPlayMode(ePhotoShowPlayMode mode, boolean updatePage) {
        this.playMode = mode;
        viewHolder.hideBottomControls();
        this.audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        PhotoShowPlayer2 playController = this.audioPlayerController.getTrack(ePhotoShowAudioType.original);
        int currentPage = viewHolder.imagesViewPager.getCurrentItem();
        switch (mode) {
            case Read:
                this.followReading = false;
                setPointReadMode(ePointReadMode.continueRead);
                playController.setPlayMode(ePhotoShowPlayMode.Read);
                playController.setLooping(false);
                bindOriginalAudio(ePointReadMode.continueRead);
                if (updatePage) {
                    this.audioPlayerController.seekToPage(currentPage);
                } else {
                    this.audioPlayerController.setStartPage(currentPage);
                }
                // Read and Listen leave any record mode.
                this.recordMode = null;
                viewHolder.refreshForPlayMode();
                break;
            case Listen:
                this.followReading = false;
                setPointReadMode(ePointReadMode.continueRead);
                playController.setPlayMode(ePhotoShowPlayMode.Listen);
                // A solo listener is used only when the subject has neither sheet music nor a song
                // library.
                playController.setPlaybackListener(!AppGlobals.subjectConfig.hasSheetMusicContent
                        && !AppGlobals.subjectConfig.hasSongLibrary ? viewHolder.soloPlayerController : viewHolder.longPlayerController);
                playController.setLooping(true);
                bindOriginalAudio(ePointReadMode.continueRead);
                if (updatePage) {
                    playController.seekToPage(currentPage);
                } else {
                    playController.setStartPage(currentPage);
                }
                this.recordMode = null;
                viewHolder.refreshForPlayMode();
                break;
            case FollowRead:
                this.followReading = true;
                playController.setPlayMode(ePhotoShowPlayMode.Listen);
                playController.setLooping(false);
                // The original track is configured first, then playback moves to the follow-read
                // track.
                this.audioPlayerController.switchTo(ePhotoShowAudioType.followRead, false);
                // A finished page is read again point by point. An unfinished one is read as a
                // whole page.
                if (pageState.finished) {
                    pageState.setReadMode(ePointReadMode.pointRead);
                    enterReadMode(pageState.getReadMode(), updatePage, false);
                } else {
                    setPointReadMode(ePointReadMode.pageRead);
                }

                viewHolder.refreshAndRecheck(false);
                switchRecordMode(ePhotoShowRecordMode.followReadRecord);
                this.audioPlayerController.seekToPage(pageState.currentPage);
                break;
            default:
                break;
        }
    }

    /**
     * Decides the play button's action in a fixed order. Any active recording is stopped first. A
     * track change replays. Playing pauses. The same page, not paused and not auto-play, resumes.
     * Everything else replays. isAudioPaused is cleared on every path.
     */
    private ePlayAction resolvePlayAction(ePhotoShowAudioType audioType) {
        viewHolder.hideBottomControls();
        if (recordController != null && recordController.isActive()) {
            recordController.stop();
        }
        if (audioType != this.audioPlayerController.getCurrentTrack()) {
            this.audioPlayerController.switchTo(audioType, false);
            int nextPage = findNextPlayablePage(isAudioPaused ? 0 : viewHolder.getCurrentPageIndex());
            this.audioPlayerController.seekToPage(nextPage);
            isAudioPaused = false;
            return ePlayAction.replayPage;
        }
        if (this.audioPlayerController.isPlaying()) {
            this.audioPlayerController.setPlaying(false);
            viewHolder.refreshPlayerState(false);
            isAudioPaused = false;
            return ePlayAction.pause;
        }
        if (this.audioPlayerController.getCurrentPage() == viewHolder.getCurrentPageIndex() && !isAudioPaused && !audioPlayerController.isAutoPlay()) {
            this.audioPlayerController.resume();
            isAudioPaused = false;
            return ePlayAction.resume;
        }
        // After a pause flagged by isAudioPaused on a paused controller, playback restarts from
        // page 0. Otherwise it starts from the visible page.
        int nextPage = findNextPlayablePage(isAudioPaused && this.audioPlayerController.isPaused() ? 0 : viewHolder.getCurrentPageIndex());
        this.audioPlayerController.seekToPage(nextPage);

        isAudioPaused = false;
        return ePlayAction.replayPage;
    }

    public void playFromCurrentPage() {
        if (this.audioPlayerController.getCurrentTrack() != ePhotoShowAudioType.original) {
            this.audioPlayerController.switchTo(ePhotoShowAudioType.original, false);
        }

        int nextPage = findNextPlayablePage(viewHolder.getCurrentPageIndex());
        this.audioPlayerController.seekToPage(nextPage);
        isAudioPaused = false;
    }

    /**
     * Scans forward for a ready page. If the controller reports isReady, the scan stops at the
     * current index. Running off the end wraps to page 0, which is not checked. For example, with
     * 5 pages, a start of 3 and pages 3 and 4 not ready, this returns 0. A start above the page
     * count is returned unchanged.
     */
    private int findNextPlayablePage(int startPageIndex) {
        // 从起始页向后找可播放的页, 找不到则从0开始
        int fixedPage = startPageIndex;
        while (fixedPage < audioPlayerController.getPageCount() && !audioPlayerController.isPageReady(fixedPage)) {
            if (audioPlayerController.isReady()) {
                break;
            }
            fixedPage++;
        }
        if (fixedPage == audioPlayerController.getPageCount()) {
            fixedPage = 0;
        }
        return fixedPage;
    }


    @Override
    public boolean isReplaying() {
        // True only for an AGC lesson with audio and no video.
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && lesson.hasAudioOnly();
    }

    @Override
    public boolean isPaying() {
        // True for an AGC lesson with video.
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && lesson.hasVideo();
    }


    @Override
    public boolean isShowing() {
        // Checks audioLesson, not lesson.
        return audioLesson != null && audioLesson.getContentType() == eContentType.AgcShow && audioLesson.hasAudioOnly();
    }

    public boolean hasAudioContent() {
        // bookView must be non-null. Audio counts only if flagged and either an audio path is
        // non-empty or the AGC audio list has items.
        return bookView.hasAudio() && (!TextUtils.isEmpty(bookView.getAudio()) || bookView.getAgcAudioItems() != null && bookView.getAgcAudioItems().size() > 0);
    }

    @Override
    public boolean isLoading() {
        // bookView must be non-null, and show may be null.
        return bookView.showRecordInPhotoshow() && show != null && show.contentType == eContentType.AgcShow;
    }

    private boolean isAgcAudioOrVideo() {
        return lesson != null && lesson.getContentType() == eContentType.AgcShow && (lesson.hasAudioOnly() || lesson.hasVideo());
    }
}
