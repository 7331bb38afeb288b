package com.quanevan.tyty.inst.ui.photoshow;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.callback.BooleanCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.audioplayer.ChunkListener;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.StoryTask;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PageChangeListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoMultiAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowDialogs;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.common.model.photoshow.TrackSwitcherWithStates;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadPlayer;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.photoshow.recording.PageRecordContext;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordController;
import com.quanevan.tyty.inst.ui.photoshow.recording.RecordHost;

import java.util.List;

/**
 * 图文展示页面
 */
public class PhotoShowActivity extends BaseActivity
        implements ChunkListener,
        PointReadCheck,
        PageChangeListener, PlayerCallback, RecordHost, PhotoShowHost {

    private SShow show;
    private String agcShowId;
    private BookViewStory bookView;

    private String contentPath;
    private boolean isFromCourse;
    // 是否为预览模式
    private boolean isPreviewMode;

    private PhotoShowState pageState;
    private eBVShowType previousShowType;
    private PhotoShowPlayer2 firstPageState;

    private PhotoShowPlayer2 audioPlayer;
    private PointReadPlayer pointReadPlayer;
    private boolean followReading;
    private TrackSwitcherWithStates<ePhotoShowAudioType> audioPlayerController;

    private PhotoShowControls viewHolder;

    private ePhotoShowPlayMode playMode;
    private boolean isAudioOn;
    private boolean isAutoPlay;         //是否自动播放
    private boolean isAudioPaused;
    public ePhotoShowRecordMode recordMode;

    // 录音评测有关
    private RecordController recordController;
    private PageRecordContext evaluateParams;

    private boolean isReadOnly;

    private Handler handler;

    private StudyTimer audioPlayerHelper;

    /**
     * 自动回到第一页并播放
     */
    private boolean autoLoop;

    private AutoReviewScoreDialog dialog3;
    private ShowOnlyOneDialog groupDialog;
    private ProgressLoadingController loadingDialog2;
    private long pageStartTime;      //阅读开始时间
    private eBVShowType showType;

    private HomeworkContentInfo homeworkHelper;

    /**
     * Maps the current point-read mode to an evaluation type. Any mode not listed, including an
     * unset one, falls back to WholeRead.
     */
    private eEvaluateType getEvaluateType() {
        if (pageState.getMode() == ePointReadMode.pointRead) {
            return eEvaluateType.PointRead;
        } else if (pageState.getMode() == ePointReadMode.pageRead) {
            return eEvaluateType.PageRead;
        } else if (pageState.getMode() == ePointReadMode.continueRead) {
            return eEvaluateType.WholeRead;  //整册评测 WholeRead
        }
        return eEvaluateType.WholeRead;
    }

    /**
     * The stored result is marked incomplete before the new evaluation is applied. A null result
     * leaves it in that state and changes nothing on screen.
     */
    private void saveEvaluateResult(int pageIndex, int sentenceIndex, EvaluateResult evaluateResult, int score) {
        SpeechResult speechResult = (SpeechResult) viewHolder.getRecordResult(pageIndex, sentenceIndex);
        speechResult.completed = false;

        // The live sentence evaluator is only updated when the result belongs to the page and
        // sentence now showing. Late results for other sentences do not overwrite it.
        if (evaluateParams != null && evaluateParams.controls.sentenceEvaluator != null &&
                pageIndex == pageState.pageIndex && sentenceIndex == pageState.sentenceIndex) {
            evaluateParams.controls.sentenceEvaluator.applyResult(evaluateResult);
        }

        if (evaluateResult != null) {
            if (evaluateResult.isSuccess()) {
                if (recordController != null && recordController.isRecording()) {
                    viewHolder.sentenceEvaluator.applyResult(pageIndex, sentenceIndex, evaluateResult);
                } else {
                    viewHolder.recordBarSubview.setEvaluated(true);
                    viewHolder.updateRecordResult(pageIndex, sentenceIndex, evaluateResult);
                }
            } else {
                viewHolder.restoreRecordResult(pageIndex, sentenceIndex, speechResult);
            }
        }
    }

    /**
     * Playback is stopped first so it does not run during recording. In continuous recording, a
     * restart submits what has been recorded instead of starting a new take.
     */
    private void restartRecording() {
        audioPlayerController.stop();

        if (recordMode == ePhotoShowRecordMode.continueRecord) {
            submitRecord(true, null);
        } else {
            recordController.startRecording((BooleanFinishListener) null);
        }
    }

    public void setSkinCallback(BooleanCallback callback) {
        viewHolder.stopAll();

        // 如果正在录音，则停止
        if (recordController != null && recordController.isRecording()) {
            recordController.stop();
        }

        // Swaps the current track for its replay counterpart, so the callback follows a one-shot
        // replay of the current page. Tracks with no replay counterpart are used as they are.
        ePhotoShowAudioType audioType = audioPlayerController.getCurrentTrack();
        if (audioType != null) {
            switch (audioType) {
                case courseware:
                    audioType = ePhotoShowAudioType.replay_courseware;
                    break;
                case original:
                    audioType = ePhotoShowAudioType.replay_original;
                    break;
                case record:
                    audioType = ePhotoShowAudioType.replay_record;
                    break;
            }
            PhotoShowPlayer2 player = audioPlayerController.getTrack(audioType);
            player.setProgressCallback(callback);
            // Replay players never loop, so the progress callback sees an end.
            player.setLooping(false);

            // If the replay track has no audio for this page and is not ready overall, it falls
            // back to the original replay in listening hosts, or the courseware replay once page
            // reading is finished.
            if (!player.isPageReady(viewHolder.getCurrentPageIndex()) && !player.isReady()) {
                if (isListeningHost())
                    audioType = ePhotoShowAudioType.replay_original;
                else if (isPageReadFinishedHost()) {
                    audioType = ePhotoShowAudioType.replay_courseware;
                }
            }
            audioPlayerController.switchTo(audioType, false);
            audioPlayerController.playFrom(viewHolder.getCurrentPageIndex());
        }
    }

    void onPlayModeChanged(int checkedId) {
        // Any manual mode choice cancels auto play, so onPlayStart will not switch tracks on its
        // own.
        isAutoPlay = false;
        if (checkedId == R.id.player_radio_read) {

            viewHolder.setRadioPlaying(false);
            switchPlayMode(ePhotoShowPlayMode.Read, true);

            eventLogger.logEvent(UiStrings.read);
        } else if (checkedId == R.id.player_radio_listen) {
            viewHolder.setRadioPlaying(true);
            // Pressing Listen while already listening plays or pauses the original audio instead
            // of switching mode again.
            if (playMode != ePhotoShowPlayMode.Listen) {
                switchPlayMode(ePhotoShowPlayMode.Listen, true);
                eventLogger.logEvent(UiStrings.readOriginalPlay);
            } else {
                resolvePlayAction(ePhotoShowAudioType.original);
                viewHolder.updatePlayerButtons(showType, playMode, isListeningHost(), false);
            }
        } else if (checkedId == R.id.photoshow_player_original_long) {
            viewHolder.setRadioListening(true);
            resolvePlayAction(ePhotoShowAudioType.original);
            viewHolder.updatePlayerButtons(showType, playMode, isListeningHost(), false);
        } else if (checkedId == R.id.player_radio_follow) {
            switchPlayMode(ePhotoShowPlayMode.FollowRead, true);
            eventLogger.logEvent(UiStrings.followRead);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        bookView = null;

        // The global listener is cleared so the app-wide config keeps no reference to this
        // destroyed activity.
        AppGlobals.runtimeConfig.photoShowListener = null;
        if (recordController != null) {
            // The recording is cancelled before release, so no partial take is kept. The field is
            // nulled so later null checks treat recording as gone.
            recordController.cancel();
            recordController.release();
            recordController = null;
        }
        super.onDestroy();
    }

    private static class EvaluateData {
        private List<String> audioPaths;
        private List<String> captions;

    }

    @Override
    public void onPageEnd(int pageIndex) {
        // Only turns the page when playback has moved past the page on screen. This avoids redoing
        // the page change and resetting the record bar.
        if (pageIndex != viewHolder.getCurrentPageIndex()) {
            viewHolder.gotoPage(pageIndex);
            viewHolder.updatePageNumber();
            viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
        }
    }

    @Override
    public void onPageSkip(int pageIndex) {
        int[] validPages = bookView.getValidPages();
        //无效页时，直接停止播放
        if (validPages != null && audioPlayerController != null &&
                pageIndex >= bookView.getValidPages().length - 1) {
            audioPlayerController.stop();
            return;
        }

        boolean pageCompleted = false;
        // In Play mode a page counts as finished once audio has stopped. Otherwise it counts as
        // finished during follow reading or on the last picture.
        if (showType == eBVShowType.Play) {
            pageCompleted = !audioPlayerController.isPlaying();
        } else {
            if (followReading || pageIndex == bookView.getPicturesCount() - 1) {
                pageCompleted = true;
            }
        }
        if (pageCompleted) {
            viewHolder.refreshPlayerState(false);
        }
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
    }

    @Override
    public void onPageProgress(int pageIndex) {
        boolean pageCompleted = false;
        if (showType == eBVShowType.Play) {
            pageCompleted = !audioPlayerController.isPlaying();
        } else {
            if (followReading || pageIndex == bookView.getPicturesCount() - 1) {
                pageCompleted = true;
            }
        }
        if (pageCompleted) {
            viewHolder.refreshPlayerState(false);
        }
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
    }

    @Override
    public void onPlayStart() {
        viewHolder.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);

        // With auto play on the original track, the switch to full playback is posted, so it runs
        // after this start callback has returned.
        if (isAutoPlay && audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.original) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bookView != null) {
                        switchToPlay(ePhotoShowAudioType.original);
                        if (bookView instanceof StoryTask) {
                            prepareLessonPlayback();
                            bookView.setReaded(self, false);
                        }
                    }
                }
            });
        } else {
            viewHolder.refreshPlayerState(false);
            isAudioPaused = true;

            if (showType == eBVShowType.Play && bookView != null) {

                // Follow-read mode never commits the task from here.
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    return;
                }

                boolean isOriginalTrack = audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.original;
                // Commits the task only when the original track was playing and the audio flag is
                // off.
                if (isOriginalTrack && !isAudioOn) {
                    checkAndCommitTask(autoLoop);

                    // The track is checked again because the commit can call switchPlayMode and
                    // change the active track.
                    if (audioPlayerController.getCurrentTrack() == ePhotoShowAudioType.courseware) {
                        viewHolder.refreshForPlayMode();
                    }
                }
            }
        }
    }

    /**
     * Sums the audio length of the valid pages. Audio times hold cumulative end offsets, so a page
     * lasts from the previous entry's offset to its own. For example, times {3000, 7000, 12000}
     * with valid pages {0, 2} give 3000 + (12000 - 7000) = 8000. With no valid-page list, the last
     * offset is the whole length.
     */
    private int getTotalReadTime() {
        int timeCount = 0;
        try {
            if (bookView.getValidPages() != null && bookView.getAudioTimes() != null) {
                for (int i = bookView.getValidPages().length - 1; i >= 0; i--) {
                    int index = bookView.getValidPages()[i];
                    // Page 0 has no previous entry, so its length is its own end offset.
                    if (index > 0) {
                        timeCount += bookView.getAudioTimes()[index] - bookView.getAudioTimes()[index - 1];
                    } else {
                        timeCount += bookView.getAudioTimes()[0];
                    }
                }
            } else {
                if (bookView.getAudioTimes() == null ||
                        bookView.getAudioTimes().length <= 0) {
                    timeCount = timeCount;
                } else {
                    timeCount = bookView.getAudioTimes()[
                            bookView.getAudioTimes().length - 1];
                }
            }
        } catch (Exception e) {
            // 出错时返回已累计的时长
        }

        return timeCount;
    }

    /**
     * Marks the story read only if the time spent since pageStartTime is long enough compared with
     * the audio length. In preview mode it only shows a toast, and read-only sessions commit
     * nothing.
     */
    private void checkAndCommitTask(boolean shouldAutoPlay) {
        // 阅读时长足够时才标记为已读
        if (PhotoShowDialogs.isRecordLongEnough(pageStartTime,
                AppGlobals.appState.serverClock.getServerTime(),
                getTotalReadTime())) {
            if (isPreviewMode) {
                showLongToast(solid.ren.skinlibrary.b.g.c(R.string.message_tst_preview_mode_cannt_commit_task));

            } else if (!isReadOnly) {
                prepareLessonPlayback();
                bookView.setReaded(self, shouldAutoPlay);
            }
        } else {
            // For sheet music, song library and progress-follow subjects, a short read still
            // prepares the next playback. It does not mark the story read and shows no warning.
            if (AppGlobals.subjectConfig.hasSheetMusicContent ||
                    AppGlobals.subjectConfig.hasSongLibrary ||
                    AppGlobals.subjectConfig.isProgressFollowSubject()) {

                if (!isReadOnly) {
                    prepareLessonPlayback();
                }
            } else {
                // Leaves follow-read recording and goes back to listening, so the short read is
                // not kept as a follow-read attempt.
                if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                    switchPlayMode(ePhotoShowPlayMode.Listen, false);
                }

                // The toast and the misuse event are posted to the handler, so they run after the
                // current playback callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeToast(self, solid.ren.skinlibrary.b.g.c(R.string.message_tst_read_time_too_short_unfinish),
                                Toast.LENGTH_SHORT).show();
                        new UmengEventLogger(PhotoShowActivity.this, UiStrings.userMisoperation).logEvent(UiStrings.tooShortSuspectedCheat);
                    }
                });
            }
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayEnd() {
        viewHolder.setPlayFinished(true);
    }

    private void onEvaluateResult(int pageIndex, int sentenceIndex, SpeechResult speechResult, EvaluateResult evaluateResult) {
        if (dialog3 != null) {
            dialog3.dismiss();
        }

        saveEvaluateResult(pageIndex, sentenceIndex, evaluateResult, speechResult.score);
    }

    private void saveRecord(String audioPath, int[] times, List<String> captions,
                            List<String> playList, boolean readed, final BooleanFinishListener handler) {
        // Evaluation is offered only when the session allows it and the voice can be evaluated.
        eEvalutionType canEvaluate = AppGlobals.userSession.isEvaluateEnabled() && canEvaluateVoice() ?
                eEvalutionType.support : eEvalutionType.notSuport;
        boolean result = bookView.setRecord(self, recordMode, audioPath, times, captions, playList, canEvaluate,
                viewHolder.sentenceEvaluator.recordInfo.getScores(), viewHolder.sentenceEvaluator.recordInfo.getTotalScore(), readed);
        // After a save, the record track is rebuilt from the new recording before the next step.
        // Continuous recording only resets the record buttons, follow-read restarts playback, and
        // other modes submit. The submit is automatic when no listener was passed.
        if (result) {
            setupRecordAudio();
            isAudioPaused = true;
            if (recordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.setRecordState(false, true);
            } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                restartPlayback(autoLoop);
            } else {
                submitRecord(handler == null, handler);
            }
        } else {
            // On a failed save, an earlier recording is still bound, so its playback keeps
            // working.
            if (bookView.hasRecord()) {
                setupRecordAudio();
            }

            if (recordMode == ePhotoShowRecordMode.continueRecord) {
                viewHolder.setRecordState(false, true);
            } else if (recordMode == ePhotoShowRecordMode.followReadRecord) {
                restartPlayback(autoLoop);
            }

            showShortToast(String.format(solid.ren.skinlibrary.b.g.c(R.string.message_tst_save_fail_enq_s), evaluateParams.recordPath));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        // The result carries the chosen action as an enum name under "actiontype". Without it
        // nothing happens.
        String actionTypeString = data.getStringExtra("actiontype");
        if (actionTypeString == null)
            return;
        eScoreActionType actionType = eScoreActionType.valueOf(actionTypeString);
        if (actionType == null)
            return;
        switch (actionType) {
            case LoopPlay:// 再次阅读
                initSession();
                // isAutoPlay makes onPlayStart switch to full original playback once the first
                // page starts.
                isAutoPlay = true;
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    boolean enableAudio = pageState.getMode() == ePointReadMode.pointRead;
                    viewHolder.sentenceEvaluator.setFollowState(true, enableAudio);
                }

                if (recordController != null) {
                    recordController.reset();
                }

                // Whole-book audio is bound and page 0 shown before switching to Listen, so
                // playback starts from the beginning.
                bindOriginalAudio(ePointReadMode.continueRead);
                viewHolder.gotoPage(0);
                switchPlayMode(ePhotoShowPlayMode.Listen, true);
                break;
            case PlayLesson:// 播放绘本
                initSession();
                if (playMode == ePhotoShowPlayMode.FollowRead) {
                    if (recordController != null) {
                        recordController.reset();
                    }
                    boolean enableAudio = pageState.getMode() == ePointReadMode.pointRead;
                    viewHolder.sentenceEvaluator.setFollowState(true, enableAudio);
                    viewHolder.setPaused(false);
                    viewHolder.gotoPage(0);
                    viewHolder.startFollowRead();
                } else {
                    switchToPlay(ePhotoShowAudioType.original);
                    viewHolder.refreshForPlayMode();
                }
                break;
            case Record:
                initSession();

                if (recordController != null) {
                    recordController.reset();
                }

                viewHolder.gotoPage(0);

                // setupAudioPlayers chooses tracks and controllers by showType, so showType must
                // change before the players are rebuilt.
                if (showType != eBVShowType.Record) {
                    showType = eBVShowType.Record;
                    setupAudioPlayers();
                    setPointReadMode(ePointReadMode.continueRead);
                    viewHolder.refreshPointReadPage();
                }
                audioPlayerHelper.setPlaying(false);
                break;
            case PlayRecord:
                // Recorded audio always replays from page 0, and only in Record show type.
                int index = 0;
                if (showType == eBVShowType.Record) {
                    if (audioPlayerController != null) {
                        audioPlayerController.switchTo(ePhotoShowAudioType.record, false);
                        audioPlayerController.playFrom(index);
                    }
                }
                break;
            case GoNext:
                initSession();
                AppGlobals.runtimeConfig.actionDispatcher.dispatch(ActionTypes.goNext, this);
                break;
            case ShareRecord:
                shareStory(self, true, true);
                break;
            case BackToBookView:
                // Both dispatches run before exitPage, while this activity is still alive.
                if (homeworkHelper != null) {
                    AppGlobals.runtimeConfig.actionDispatcher.dispatch(27, (Object) null);
                    AppGlobals.runtimeConfig.actionDispatcher.dispatch(64, homeworkHelper);
                }
                exitPage();
                break;
            case UploadRecord:
                submitRecord(false, null);
                break;
            default:
                break;
        }
    }

    /**
     * The page state and the view are updated together, so the mode shown always matches the mode
     * used for evaluation.
     */
    private void setPointReadMode(ePointReadMode mode) {
        pageState.setMode(mode);
        viewHolder.applyPointReadMode(mode);
    }

    /**
     * 切换到播放模式
     *
     * @param playAction
     */
    void switchToPlay(ePhotoShowAudioType playAction) {
        // showType is set before setupAudioPlayers because controller binding depends on it.
        // Players are rebuilt only when the show type actually changes.
        if (showType != eBVShowType.Play) {
            showType = eBVShowType.Play;
            setupAudioPlayers();
            viewHolder.refreshForPlayMode();
        }
        isAudioPaused = false;
        audioPlayerController.switchTo(playAction, false);
        // Playback always restarts from page 0.
        audioPlayerController.playFrom(0);

        audioPlayerHelper.setPlaying(true);
    }

    void setupAudioPlayers() {
        // Any open recorder is closed and dropped before tracks are rebuilt, so no recorder stays
        // tied to old players.
        if (recordController != null) {
            recordController.close();
            recordController = null;
        }
        followReading = false;

        int pageInterval = bookView.getPageInterval();

        if (showType == eBVShowType.Record) {
            // 有录音音频
            if (bookView.hasRecord() && bookView.getRecord() != null && bookView.getRecordTimes() != null) {
                PhotoShowPlayer2 recordPayer = new PhotoAudioPlayer(bookView.getRecord(), bookView.getRecordTimes(), bookView.getValidPages(), 0);
                recordPayer.bindController(new CheckBoxController(viewHolder.recordCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.record, recordPayer);
            }
        }

        // checkStory runs before hasAudio and the getters below are read.
        bookView.checkStory();

        if (bookView.hasAudio()) {
            if (bookView.getContentType() == eContentType.Agc) {
                if (bookView.getAgcAudioItems() != null && bookView.getAgcAudioItems().size() > 0) {
                    // A single Agc item with a breakpoint string is one audio file cut into pages
                    // by that timeline. Otherwise each item is played in turn with pageInterval
                    // between pages.
                    if (bookView.getAgcAudioItems().size() == 1 && bookView.getAgcAudioItems().get(0).singleItemBreakPoint != null) {

                        AgcAudioItem soundItem = bookView.getAgcAudioItems().get(0);
                        int[] times = AppHelper.parseTimeline(soundItem.singleItemBreakPoint);

                        // Two separate players share the same source. The non-looping one replays
                        // only the current page from its checkbox, and the looping one drives the
                        // main controls.
                        firstPageState = new PhotoAudioPlayer(soundItem.audioUrl, times, 0);
                        audioPlayer = new PhotoAudioPlayer(soundItem.audioUrl, times, 0);

                    } else {
                        firstPageState = new PhotoMultiAudioPlayer(bookView.getAgcAudioItems(), pageInterval);
                        audioPlayer = new PhotoMultiAudioPlayer(bookView.getAgcAudioItems(), pageInterval);
                    }

                    firstPageState.setLooping(false);
                    firstPageState.bindController(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                    audioPlayerController.putTrack(ePhotoShowAudioType.replay_original, firstPageState);

                    audioPlayer.setLooping(true);
                    // Play mode binds the player bar and other modes the original checkbox. Sheet
                    // music and song libraries use their own controllers instead.
                    audioPlayer.bindController(
                            showType == eBVShowType.Play ?
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            viewHolder.playController : viewHolder.sheetMusicPlayController) :
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            new CheckBoxController(viewHolder.originalCheck) : viewHolder.sheetMusicController));
                    audioPlayerController.putTrack(ePhotoShowAudioType.original, audioPlayer);
                    // Sheet music and song libraries hide the standard bar and checkbox and show
                    // their own bar.
                    if (AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary){
                        viewHolder.playerBar.setVisibility(View.GONE);
                        viewHolder.originalCheck.setVisibility(View.GONE);
                        viewHolder.sheetMusicBar.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(bookView.getAudio())) {
                    this.audioPlayer = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);

                    this.audioPlayer.bindController(
                            showType == eBVShowType.Play ?
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ?
                                            viewHolder.playController : viewHolder.sheetMusicPlayController) :
                                    (!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary  ?
                                            new CheckBoxController(viewHolder.originalCheck) : viewHolder.sheetMusicController));

                    audioPlayerController.putTrack(ePhotoShowAudioType.original, this.audioPlayer);
                    if (AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary){
                        viewHolder.playerBar.setVisibility(View.GONE);
                        viewHolder.originalCheck.setVisibility(View.GONE);
                        viewHolder.sheetMusicBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                firstPageState = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);
                firstPageState.setLooping(false);
                firstPageState.bindController(new CheckBoxController(viewHolder.replayCurrentPageCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.replay_original, firstPageState);

                audioPlayer = new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getValidPages(), pageInterval);
                audioPlayer.bindController(showType == eBVShowType.Play ? viewHolder.playController : new CheckBoxController(viewHolder.originalCheck));
                audioPlayerController.putTrack(ePhotoShowAudioType.original, audioPlayer);
            }
        }
        if (bookView.hasPointReads()) {
            // Point reads use the same audio and timeline as whole-page playback.
            pointReadPlayer = new PointReadPlayer(bookView.getAudio(), bookView.getAudioTimes(), bookView.getPagePointReads());
            pointReadPlayer.setOriginalPlayer(viewHolder.recordBarSubview.getOriginalPlayer());
        }
    }
}
