package com.quanevan.tyty.inst.ui.photoshow;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewLessonTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class PhotoShowActivity extends BaseActivity implements ChunkListener, PointReadCheck, PageChangeListener,
        PlayerCallback, RecordHost, PhotoShowHost {

    private static class EvaluateData {
        private List<String> audioPaths;
        private List<String> captions;
    }

    private eBVShowType showType;
    private eBVShowType initShowType;
    private BookViewStory bookView;
    private boolean isReadOnly;
    public ePhotoShowRecordMode recordMode;
    private boolean canSubmit;
    private eVoiceAssessType voiceAssessType;

    private PageRecordContext evaluateParams;

    private boolean isFromCourse;
    private boolean isPreviewMode;

    private SShow show;

    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;

    private int currentPage;
    private Lesson lesson;
    private Lesson audioLesson;

    private ePhotoShowPlayMode playMode;

    private RecordController recordController;

    private AutoReviewScoreDialog dialog3;

    private PhotoShowViewHolder viewHolder;

    private boolean agcShowEnabled;
    private boolean isAudioOn;
    private boolean isStarted;

    private boolean hasScore;
    private void initSeekBarListener() {
        updateProgressLayout();
        updateSeekBarLayout();
        viewHolder.progressSeekBar.setOnSeekBarChangeListener(new TimeSeekBar.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar position is used as a repeat count for the current track. Changes
                // not made by the user are only logged.
                if (fromUser) {
                    ePhotoShowAudioType currentTrack = audioPlayerController.getCurrentTrack();
                    if (currentTrack == ePhotoShowAudioType.original) {
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
                        if (photoShowPlayer != null) {
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                // Auto play is turned off before the repeat count changes. The
                                // multi-audio player is instead started with play2 first.
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }else if( photoShowPlayer instanceof PhotoMultiAudioPlayer){
                                photoShowPlayer.play2();
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    } else if (currentTrack == ePhotoShowAudioType.courseware) {
                        // Courseware and record tracks react only when backed by a
                        // PhotoAudioPlayer.
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
                        if (photoShowPlayer != null) {
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    } else if (currentTrack == ePhotoShowAudioType.record) {
                        PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);
                        if (photoShowPlayer != null) {
                            if (photoShowPlayer instanceof PhotoAudioPlayer) {
                                photoShowPlayer.setAutoPlay(false);
                                photoShowPlayer.setRepeatCount(progress);
                            }
                        }
                    }
                }else{
                    Log.i("dbg__", "--onProgress--" + progress+"=="+fromUser);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("dbg_", "--onStopTrackingTouch--");

                // When the drag ends, only the current track's player is released and other tracks
                // are left as they are.
                ePhotoShowAudioType currentTrack = audioPlayerController.getCurrentTrack();
                if (currentTrack == ePhotoShowAudioType.original) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.original);
                    if (photoShowPlayer != null) {
                        if( photoShowPlayer instanceof PhotoAudioPlayer){
                            if (photoShowPlayer != null) {
                                photoShowPlayer.release();
                            }
                        }else if( photoShowPlayer instanceof PhotoMultiAudioPlayer){
                            if (photoShowPlayer != null) {
                                photoShowPlayer.release();
                            }
                        }
                    }
                } else if (currentTrack == ePhotoShowAudioType.courseware) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.courseware);
                    if (photoShowPlayer != null) {
                        if (photoShowPlayer instanceof PhotoAudioPlayer) {
                            photoShowPlayer.release();
                        }
                    }
                } else if (currentTrack == ePhotoShowAudioType.record) {
                    PhotoShowPlayer2 photoShowPlayer = audioPlayerController.getTrack(ePhotoShowAudioType.record);
                    if (photoShowPlayer != null) {
                        if (photoShowPlayer instanceof PhotoAudioPlayer) {
                            photoShowPlayer.release();
                        }
                    }
                }
            }
        });
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        viewHolder.refreshPointReadView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Both layouts depend on orientation and are rebuilt on every rotation.
        updateSeekBarLayout();
        updateProgressLayout();
    }
    private void updateProgressLayout() {
        // The page number moves to the bottom right only when whole progress is configured and
        // there is something to record, play or show. Otherwise its layout is left unchanged.
        if (AppGlobals.subjectConfig.hasWholeProgress) {
            if (bookView.hasRecord() || hasAudioContent() || isAgcAudioOrVideo() || isShowing()) {
                AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                        AppGlobals.runtimeConfig.screenScaler.scaleWidth(120),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenScaler.scaleHeight(23);
                viewHolder.pageNumberLayout.setLayoutParams(layoutParams);
                applyBackgroundSkin(viewHolder.pageNumberText, R.color.ls_color_theme);
            }
        }
    }

    private void updateSeekBarLayout() {
        boolean isRecording = bookView.isPendingUploadRecord();
        if (isLandscape()) {
            // In landscape the bar is laid out only when AGC show is enabled and something is
            // recording or has audio. Otherwise its current layout stays.
            if (agcShowEnabled && (isRecording || hasAudioContent() || isAgcAudioOrVideo())) {
                AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                        AppGlobals.runtimeConfig.screenScaler.scaleWidth(800),
                        AppGlobals.runtimeConfig.screenScaler.scaleHeight(40));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (isRecording) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    if (hasAudioContent() || isAgcAudioOrVideo()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The right margin is 90 when both audio content and AGC audio or video
                        // exist, and 185 when only one does.
                        layoutParams.rightMargin = AppGlobals.runtimeConfig.screenScaler.scaleWidth(hasAudioContent() && isAgcAudioOrVideo() ? 90 : 185);
                    }
                }
                layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenScaler.scaleWidth(25);
                viewHolder.progressSeekBar.setLayoutParams(layoutParams);

            }
        } else {

            if (agcShowEnabled) {
                if (hasAudioContent() && isAgcAudioOrVideo() && !isRecording) {
                    // In portrait with both kinds of audio and no recording, the bar is hidden.
                    // This method never makes it visible again, so a later landscape layout keeps
                    // it hidden.
                    viewHolder.progressSeekBar.setVisibility(View.GONE);
                } else {
                    AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                            AppGlobals.runtimeConfig.screenScaler.scaleWidth(410),
                            AppGlobals.runtimeConfig.screenScaler.scaleHeight(40));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    if (isRecording) {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else if (hasAudioContent() || isAgcAudioOrVideo()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = AppGlobals.runtimeConfig.screenScaler.scaleWidth(90);
                    } else {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenScaler.scaleWidth(25);
                    viewHolder.progressSeekBar.setLayoutParams(layoutParams);

                }
            }


        }
    }

    public void setupLessonViews() {
        // audioLesson takes precedence, so when it is AgcShow the lesson is not examined. Only
        // AgcShow content gets these controls, and both paths fill the same courseware track key.
        if (audioLesson != null && audioLesson.getContentType() == eContentType.AgcShow) {
                if (audioLesson.hasAudioOnly()) {
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(audioLesson.getAudio(), audioLesson.getTimes(), 0);
                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.coursewareCheck));
                audioPlayer.setLooping(true);
                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);
            }
            setViewVisible(viewHolder.watchAgcShowIcon, audioLesson.hasVideo());

            if (audioLesson.hasVideo()) {

                viewHolder.watchAgcShowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(audioLesson.getVideoUrl(), audioLesson.getTitle(), audioLesson.getContentType());
                    }
                });
            }

            if (audioLesson.hasAudioOnly()) {
                viewHolder.coursewareCheck.setVisibility(View.VISIBLE);
                viewHolder.coursewareCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Radio playback is marked stopped before the courseware track is
                        // resolved.
                        viewHolder.setRadioPlaying(false);
                        resolvePlayAction(ePhotoShowAudioType.courseware);
                    }
                });
            }

        } else if (lesson != null && lesson.getContentType() == eContentType.AgcShow) {
            if (lesson.hasAudioOnly()) {
                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(lesson.getAudio(),  lesson.getTimes(), 0);
                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.listenMyAgcCheck));
                audioPlayer.setLooping(true);
                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);
            }
            setViewVisible(viewHolder.watchMyAgcButton, lesson.hasVideo());

            if (lesson.hasVideo()) {
                viewHolder.watchMyAgcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(lesson.getVideoUrl(), lesson.getTitle(), lesson.getContentType());
                    }
                });
            }

            if (lesson.hasAudioOnly()) {
                setViewVisible(viewHolder.listenMyAgcCheck, true);
                viewHolder.listenMyAgcCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.setRadioPlaying(false);
                            resolvePlayAction(ePhotoShowAudioType.courseware);
                            viewHolder.updateTypeButtons(showType, playMode, false, true);
                        }
                    });
            }
        }
    }


    private void loadShowAudio(SShow show) {
        AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(getSelf());
        dialog.show();
        // AgcShow content downloads nothing here. The dialog is shown and hidden at once, and only
        // the explain icon is revealed.
        if (show.contentType == eContentType.AgcShow) {
            viewHolder.watchExplainIcon.setVisibility(View.VISIBLE);
            dialog.hide();
        } else {
            AppGlobals.imageManager.loadLessonAudio(eLessonAudioType.EduShow, show.id, show.date, dialog.getDownloader(), new DownloadCallback2() {
                @Override
                public void onFinish(final boolean success,final  Object object) {
                    onAudioLoaded(success, (LessonAudioRow) object);
                }

                public void onAudioLoaded(final boolean success, final LessonAudioRow row) {
                    // The loading dialog is hidden on success and failure alike.
                    dialog.hide();
                    if (success) {
                        // Player creation and view updates are posted to the main handler rather
                        // than run inside the download callback.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String audioUrl = AppGlobals.loaderManager.getCachedPath(row.audio_url);
                                int[] audioTimes = AppHelper.parseTimeline(row.audio_times);
                                if (audioTimes == null || audioTimes.length == 0) {
                                    // Without a parsed timeline the whole file is one segment, and
                                    // its single entry is the audio duration.
                                    audioTimes = new int[]{AppHelper.getAudioDuration(audioUrl)};
                                }

                                // When the check fails, no courseware tracks are registered and
                                // the player buttons are not refreshed.
                                if (!hasValidAudioTimes(audioTimes))
                                    return;

                                // Two players share the same file and timeline. The courseware one
                                // loops, while the replay one plays once and reports to the
                                // replay-current-page check box.
                                PhotoAudioPlayer audioPlayer = new PhotoAudioPlayer(audioUrl, audioTimes, bookView.getValidPages(), 0);
                                audioPlayer.setProgressCallback(new CheckBoxController(viewHolder.coursewareCheck));
                                audioPlayer.setLooping(true);
                                audioPlayerController.putTrack(ePhotoShowAudioType.courseware, audioPlayer);

                                PhotoAudioPlayer audioPlayer2 = new PhotoAudioPlayer(audioUrl, audioTimes, bookView.getValidPages(), 0);
                                audioPlayer2.setProgressCallback(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                                audioPlayer2.setLooping(false);
                                audioPlayerController.putTrack(ePhotoShowAudioType.replay_courseware, audioPlayer2);

                                //自动播放
                                if (isAudioOn) {
                                    // Auto play starts the looping courseware track from index 0.
                                    audioPlayerController.switchTo(ePhotoShowAudioType.courseware, false);
                                    audioPlayerController.setCurrentIndex(0);
                                    viewHolder.hideBottomControls();
                                }

                                if (showType == eBVShowType.Play) {
                                        viewHolder.refreshForPlayMode();
                                } else {
                                    viewHolder.refreshPlayerButtons();
                                }
                            }
                        });
                    } else {
                        ToastUtils.makeToast(getSelf(), solid.ren.skinlibrary.b.g.c(R.string.message_tst_download_explain_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Returns false when no show is set. Returns true when the book view reports no valid pages,
     * since then nothing is checked against the timeline.
     */
    private boolean hasValidAudioTimes(int[] audioTimes) {
        int[] validPages;
        if(show ==null){
            return false;
        }

        // 附带音频有效时间：检测是否有有效音频
        if (bookView.getValidPages() != null && bookView.getValidPages().length != 0) {
            validPages = bookView.getValidPages();
            int firstPage = validPages[0];
            int maxDurable = 0;
            // Scans from the end for the last index whose time differs from the one before it, so
            // trailing repeated times are ignored. For {0, 3000, 5000, 5000} the scan stops at
            // index 2 and maxDurable is 2.
            for (int insi = audioTimes.length - 1; insi >= 0; insi--) {
                if (insi > 0 && audioTimes[insi] != audioTimes[insi - 1]) {
                    maxDurable = insi;
                    break;
                }
            }
            // Valid only when the first valid page is at or before maxDurable. With the example
            // above, a first page of 2 passes and 3 fails. A one-entry timeline leaves maxDurable
            // at 0, so only a first valid page of 0 passes.
            return firstPage <= maxDurable;
        }
        return true;
    }

    private boolean canEvaluateVoice() {
        // A teacher in Record mode on a book view that is not a lesson task can never evaluate,
        // whatever rights the session holds.
        if (AppGlobals.userSession.isTeacher() && showType == eBVShowType.Record && !(bookView instanceof BookViewLessonTask)) {
            return false;
        }
        return AppGlobals.userSession.hasEvaluateRight() && bookView.suportEvaluate() && voiceAssessType == eVoiceAssessType.ok;
    }

    private boolean supportsLessonEvaluate(int pageIndex) {
        // A missing book view means no lesson evaluation.
        return (this.bookView != null) && this.bookView.suportLessonEvaluate(pageIndex);
    }

    @Override
    public void onBackPressed() {
        confirmBeforeExit(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The activity finishes only when the exit check reports true.
                if (success) {
                    exitPage();
                }
            }
        });
    }

    private void startTimedPlaybackIfNoAudio() {
        // Timed playback starts only in Play mode with point reading, for book views without audio
        // that were not opened from a course.
        if (showType == eBVShowType.Play && viewHolder.isPointReadMode()) {
            if (!bookView.hasAudio() && !isFromCourse) {
                prepareLessonPlayback();
            }
        }
    }

    public void confirmBeforeExit(BooleanFinishListener listener) {
        if (audioPlayerController != null) {
            // Playback is disabled before any dialog appears, and nothing in this method turns it
            // back on when the listener receives false.
            audioPlayerController.setEnabled(false);
        }

        startTimedPlaybackIfNoAudio();

        boolean justFinishTask = false;
        boolean taskUnfinished = false;
        if (canSubmit && !bookView.isDone() && BookViewLessonTask.class.isInstance(bookView)) {
            BookViewLessonTask task = (BookViewLessonTask) bookView;
            // Cycles are counted only for submittable, unfinished lesson tasks shown in Play mode
            // as spell or read tasks. Such a task that has its own audio, or that is outside
            // point-read mode, is marked unfinished instead.
            if (showType == eBVShowType.Play && (task.getTaskType() == eTaskType.spell || task.getTaskType() == eTaskType.read)) {
                //自身无音频而且为跟读/朗读任务
                if (!task.hasAudio() && viewHolder.isPointReadMode()) {
                    // Adds one finished cycle to the stored count. With a cycle of 3 and 2 already
                    // stored, the count becomes 3 and the task counts as just finished. The new
                    // count is stored before any dialog, so it stays even when the exit is later
                    // cancelled.
                    int recordedCount = TaskStoryRow.exist(task.getID()) ? TaskStoryRow.getDoneTiems(task.getID()) : 0;
                    recordedCount++;
                    justFinishTask = (recordedCount >= task.getElement().task.cycle);
                    TaskStoryRow.updateLeftCycle(task.getID(), recordedCount);
                    AppGlobals.runtimeConfig.eventBus.post(ActionTypes.TASK_CYCLE_UPDATED, null);
                } else {
                    taskUnfinished = true;
                }
            }

        }

        boolean canGoOn = false;
        boolean needUploadRecord = false;
        if (recordController != null) {
            if (recordController.getPageController() != null && recordController.getPageController().isPlayable()) {
                // the unfinished flag is recomputed here and also drives the later dialog
                taskUnfinished = canSubmit && !bookView.isDone() && !justFinishTask;
                // The confirm-exit dialog is offered only when the page controller can play and
                // the task is not left unfinished.
                canGoOn = !taskUnfinished;
            }
            if (recordController.getCurrentRecord() != null)
                needUploadRecord = recordController.getCurrentRecord().getRecordLength() && recordMode == ePhotoShowRecordMode.pageRecord && !canGoOn && AppGlobals.appState.isStarted() && !isPreviewMode;

        }

        // A record pending upload overrides the value above regardless of record mode or canGoOn.
        // canGoOn is still checked first below.
        if (bookView.isPendingUploadRecord()) {
            needUploadRecord = AppGlobals.appState.isStarted() && !isPreviewMode;
        }


        // Branches are tried in this order, so at most one dialog is shown. In preview mode each
        // branch cancels recording and exits without asking.
        if (canGoOn) {
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi));
            dialog.setMessageText(String.format(solid.ren.skinlibrary.b.g.c(R.string.message_dig_doing_confirm_exit_enq_s), evaluateParams.title));
            dialog.addDefaultButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    if (recordController != null) {
                        recordController.cancelRecording();
                    }
                    listener.onFinish(true);
                }
            });
            dialog.addCancelButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(false);
                }
            });
            dialog.show();
        } else if (needUploadRecord) {
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }

            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi));
            dialog.setMessageText(String.format(solid.ren.skinlibrary.b.g.c(R.string.message_dig_has_not_submit_homework_confirm_submit), evaluateParams.title));
            dialog.addCancelButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    RecordController controller = recordController;
                    listener.onFinish(false);
                }
            });
            // Confirming here exits without cancelling the recording, unlike the confirm buttons
            // of the other two dialogs.
            dialog.addDefaultButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(true);
                }
            });
            dialog.show();
        } else if (taskUnfinished) {
            if (isPreviewMode) {
                if (recordController != null)
                    recordController.cancelRecording();
                listener.onFinish(true);
                return;
            }
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setTitleText(solid.ren.skinlibrary.b.g.c(R.string.title_t_shi));
            dialog.setMessageText(solid.ren.skinlibrary.b.g.c(R.string.message_dig_homeowrk_unfinish_exit_now));
            dialog.addDefaultButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    if (recordController != null) {
                        recordController.cancelRecording();
                    }
                    listener.onFinish(true);
                }
            });
            dialog.addCancelButton(solid.ren.skinlibrary.b.g.c(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFinish(false);
                }
            });
            dialog.show();
        } else if (justFinishTask) {
            ((BookViewLessonTask) bookView).updateSimpleDone(self, listener);

        } else {
            listener.onFinish(true);
        }
    }

    private void exitPage() {
        finish();
    }

}
