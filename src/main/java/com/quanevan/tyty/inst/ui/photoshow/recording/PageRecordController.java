/*
 * Drives page-by-page voice recording over a photo show. toggleRecord asks for microphone
 * permission, builds a PhotoShowPlayer recorder on first use plus a PhotoShowController that plays
 * it back, and records the current page segment, optionally feeding an evaluator through an
 * AudioBufferQueue. When playback starts, a finish callback on the recorder prepares the take
 * (volume adjust, temp copy, optional background-music merge), registers it as the record track
 * and tells the RecordHost to switch mode. finishRecording and submitRecording use confirm dialogs
 * to decide between continuing and calling recorder.finish. All state is shared through the
 * PageRecordContext handed to the superclass.
 */
package com.quanevan.tyty.inst.ui.photoshow.recording;

import android.Manifest;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.ChoiceListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.audio.codec.AudioBufferQueue;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowController;
import com.quanevan.tyty.common.model.photoshow.PageRecords;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PhotoShowDialogs;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;
import com.quanevan.tyty.inst.ui.photoshow.ePointReadMode;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements PlaybackListener and passes itself to the PhotoShowPlayer it creates; the callbacks
 * below are where page loads and play-state changes are handled.
 */
public class PageRecordController extends RecordController implements PlaybackListener {

    /**
     * Built in createRecorder from recorder.asSource() and registered as the pagerecord track;
     * null until the first recording starts, and not cleared when the recorder is released.
     */
    private PhotoShowController player;  // record player
    private PhotoShowPlayer recorder; // page recorder

    /**
     * Listener from the last finishRecording call; forwarded to RecordHost.switchRecordMode once a
     * take is prepared, and whether it is null decides if the all-pages dialogs appear.
     */
    private BooleanFinishListener recordCallback;
    /**
     * Copy of the finished take made in the follow-read flow; mergeBgmAndRecord reads it and
     * deleteTempRecord removes it. Null until the first follow-read take completes.
     */
    private String tempRecordPath;

    public PageRecordController(PageRecordContext context) {
        super(context);
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.pageRecord;
    }

    @Override
    public void onLoadStateChanged(boolean isLoading) {

    }

    @Override
    public void onPageFinished(final int newPageIndex) {

    }

    @Override
    public void onPageLoaded(int newPageIndex) {

        context.controls.refreshWithPageReset(true);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // A finish callback is installed only when playback starts with a recorder present;
        // otherwise the host is told at once to switch without play mode.
        if (isPlaying && recorder != null) {
            recorder.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean b) {
                    // True means the take was written; false leads to the failure toast and a
                    // switch without play mode.
                    if (b) {

                        //合成WAV，并在控制条播放音频
                        if (context.controls.followingPause) {
                            // The recorder's story id serves as the path of the recorded audio; if
                            // that file is missing, no temp copy is made.
                            File file = new File(recorder.getStoryId());
                            if (file.exists()) {
                                // A fresh UUID-named WAV path for each take, so earlier temp
                                // copies are not overwritten.
                                tempRecordPath = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                                try {
                                    String audioVolFileUrl = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                                    String audioVolumn = "0dB";
                                    AppGlobals.runtimeConfig.recordManager.install();
                                    // A return of 0 is taken as success; only then does the
                                    // recorder point at the volume-adjusted file, otherwise the
                                    // original file is the one copied below.
                                    int audioVol = AppGlobals.runtimeConfig.recordManager.adjustVolume(recorder.getStoryId(), audioVolumn, audioVolFileUrl);
                                    Log.d("zx", "audioVol   ==  " + audioVol);
                                    if (audioVol == 0) {
                                        recorder.setStoryId(audioVolFileUrl);
                                    }
                                    // This copy in tempRecordPath is the input that
                                    // mergeBgmAndRecord mixes with the music.
                                    FileUtils.copyFile(recorder.getStoryId(), tempRecordPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        //如果跟读模式下，存在bgm,则合并声音
                        if (context.controls.followingPause && !TextUtils.isEmpty(AppGlobals.runtimeConfig.getBgmUrl())) {
                            // Runs on the thread delivering this callback; a successful merge
                            // repoints the recorder's story id, so the track below uses the merged
                            // audio.
                            mergeBgmAndRecord();
                        }


                        // The record track is rebuilt from whatever file the story id now names,
                        // starts at index 0 muted, and reports progress to the play-current-record
                        // check box.
                        PhotoShowPlayer2 audioTrack = new PhotoAudioPlayer(recorder.getStoryId(), recorder.getPageSizes(), context.pageIndexMap, 0);
                        audioTrack.setProgressCallback(new CheckBoxController(context.controls.playCurRecordCheck));
                        audioTrack.setMuted(true);
                        context.audioSwitcher.putTrack(ePhotoShowAudioType.record, audioTrack);


                        // Both branches ask the host to enter play mode with notification; the
                        // follow-read branch also updates the buttons, resets any point-read
                        // selection and then clears followingPause.
                        if (!context.controls.followingPause) {
                            context.host.switchRecordMode(getRecordMode(), true, true, recordCallback);
                        } else {
                            context.controls.updateRecordButtons(false, false, true);
                            context.host.switchRecordMode(getRecordMode(), true, true, recordCallback);

                            if (context.controls.playState.getReadMode() == ePointReadMode.pointRead) {
                                context.controls.playState.resetPoint();
                                context.controls.refreshPointReadView(false);
                            }
                            // Cleared last so the checks above still see the follow-read state.
                            context.controls.setFollowingPause(false);
                        }

                    } else {
                        // The page name fills both placeholders of the message.
                        ToastUtils.makeToast(context.activity, String.format(SkinFacade.getSkinString(R.string.message_tst_combine_fail_phone_not_support_multi_page),
                                context.pageName, context.pageName), Toast.LENGTH_LONG).show();
                        context.host.switchRecordMode(getRecordMode(), false, false, recordCallback);

                    }
                }
            });
        } else {
            context.host.switchRecordMode(getRecordMode(), false, false, recordCallback);
        }
    }

    @Override
    public PageRecords getRecords() {
        // With no recorder the PageRecords is built with null.
        return new PageRecords(recorder != null ? recorder.getAudioManager() : null);
    }

    @Override
    public PhotoShowData getRecordData() {
        // Null before the first recording and after any release, destroy or clear call.
        return recorder;
    }

    @Override
    public void toggleRecord(BaseActivity activity) {
        // All audio, including the global player, is stopped before either stopping or starting a
        // recording.
        context.audioSwitcher.stopAll();
        AppGlobals.audioPlayer.stop();

        // Group mode means a recording is running, so this branch stops it; the else branch starts
        // one.
        if (recorder != null && recorder.isGroupMode()) {
            context.controls.stopRecordingBar();
            recorder.stopPlayback();
            // Blocks the calling thread, polling every 100 ms, until the recorder leaves group
            // mode; an interrupt is printed and polling goes on. The player is repositioned only
            // after the loop ends.
            while (recorder.isGroupMode()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Syncs the player to the sub-index and page in playState so playback resumes where
            // recording stopped.
            player.setCurrentSubIndex(context.controls.playState.position);
            player.seekToPage(context.controls.playState.currentPage);
            context.controls.refreshPageState();
            context.controls.setRecordTipVisible(true);
        } else {
            // Recording starts only after RECORD_AUDIO is granted; a denial does nothing further.
            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        context.controls.hideBottomControls();
                        // Created once and reused for later segments until it is released,
                        // destroyed or cleared.
                        if (recorder == null) {
                            createRecorder();
                            context.controls.photoShowRecordModel.setFlags(true, context.controls.playState.getReadMode() == ePointReadMode.pointRead);
                        }


                        // A queue exists only when the evaluator is enabled; the same queue goes
                        // to recordSegment and to the evaluator.
                        AudioBufferQueue bufferQueue = useEvaluator ? new AudioBufferQueue() : null;
                        recorder.recordSegment(context.controls.playState.currentPage, context.controls.playState.position, bufferQueue);
                        context.controls.refreshWithPageReset(true);

                        context.controls.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.recording);
                        context.controls.startRecordBlinkAnimation();

                        if (bufferQueue != null) {
                            // Captured now because the user may turn the page before evaluation
                            // returns; the result is filed under these values.
                            final int pageIndex = context.controls.playState.currentPage;
                            final int position = context.controls.playState.position;

                            context.controls.recordBarSubview.setEvaluating(true);
                            // The evaluator gets both the content page mapped through pageIndexMap
                            // and the raw page and position.
                            context.controls.photoShowRecordModel.evaluateSentenceWithParam(getEvaluateType(), getMappedPageIndex(), context.controls.playState.currentPage, context.controls.playState.position, bufferQueue, new FinishListener<EvaluateResult>() {
                                @Override
                                public void onFinish(EvaluateResult result) {
                                    handleEvaluateResult(pageIndex, position, result);
                                }
                            });
                        }
                    }
                }

                // UI updates happen only if the user is still on the page where recording began;
                // evaluation state is cleared either way.
                private void handleEvaluateResult(int pageIndex, int position, EvaluateResult result) {
                    context.controls.recordBarSubview.setEvaluating(false);

                    // Only a non-null, valid result with a score is shown; anything else counts as
                    // an error and null is stored in its place.
                    if (result != null && result.isValid() && result.hasScore()) {
                        if (pageIndex == context.controls.playState.currentPage) {
                            context.controls.refreshPageState();
                            context.controls.recordBarSubview.setGradeMode(true);
                            // Uses the live page and position, which match the captured page here
                            // but may differ in position.
                            context.controls.updateRecordResult(context.controls.playState.currentPage, context.controls.playState.position, result);
                        }
                        // The score is stored under the page and position captured when recording
                        // started.
                        context.controls.photoShowRecordModel.evaluator.putResult(pageIndex, position, result);
                    } else {
                        if (pageIndex == context.controls.playState.currentPage) {
                            context.controls.refreshPageState();
                        }
                        context.controls.photoShowRecordModel.showEvaluateError(result);
                        context.controls.photoShowRecordModel.evaluator.putResult(pageIndex, position, null);
                    }
                }
            });
        }
    }

    /**
     * Point read maps to PointRead and page read to PageRead; continue read and any other mode
     * give WholeRead.
     */
    private eEvaluateType getEvaluateType() {
        if (context.controls.playState.getReadMode() == ePointReadMode.pointRead) {
            return eEvaluateType.PointRead;
        } else if (context.controls.playState.getReadMode() == ePointReadMode.pageRead) {
            return eEvaluateType.PageRead;
        } else if (context.controls.playState.getReadMode() == ePointReadMode.continueRead) {
            return eEvaluateType.WholeRead;
        }
        return eEvaluateType.WholeRead;
    }

    /**
     * Turns the visible page into a content index. Example: map {0, 0, 1} with current page 2
     * gives 1; a null or empty map returns the page unchanged.
     */
    private int getMappedPageIndex() {
        if (context.pageIndexMap == null || context.pageIndexMap.length == 0) {
            return context.controls.playState.currentPage;
        }
        // A non-empty map must have an entry for every page index the controls can reach.
        return context.pageIndexMap[context.controls.playState.currentPage];
    }

    @Override
    public boolean isPlaying() {
        // Relies on player, which exists only after createRecorder has run.
        return player.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return recorder != null && recorder.isGroupMode();
    }

    @Override
    public int getRecordLength() {
        // Pages in the current take; 0 with no recorder, which makes isPlayable false.
        return recorder != null ? recorder.getPageTotal() : 0;
    }

    @Override
    public void refreshPlayer() {
        // Keeps the player's sub-index in step with playState, then lets the recorder resume its
        // audio.
        if (player != null) {
            player.setCurrentSubIndex(context.controls.playState.position);
        }
        if (recorder != null) {
            recorder.resumeAudio();
        }
    }

    @Override
    public void refreshPlayerState() {
        // Same sync as refreshPlayer, without resuming recorder audio.
        if (player != null) {
            player.setCurrentSubIndex(context.controls.playState.position);
        }
    }

    public void confirmAndRecord(final BaseActivity activity, final FinishListener<eChoice> listener) {
        // Point-read mode is re-applied before recording begins on every path.
        restorePointReadMode();
        // Past the first page the user chooses between resuming here (yes) and restarting at page
        // 0 (no); on page 0 recording starts at once.
        if (context.controls.getCurrentPageIndex() > 0) {
            PhotoShowDialogs.showResumeDialog(context.activity, context.pageName, new ChoiceListener() {
                @Override
                public void onChoice(final eChoice choice) {
                    // The listener sees the choice before recording starts; choices other than yes
                    // and no reach only the listener.
                    if (listener != null) {
                        listener.onFinish(choice);
                    }
                    switch (choice) {
                        case yes:
                            resetRecordState();
                            toggleRecord(activity);
                            break;
                        case no:
                            context.controls.gotoPage(0);
                            resetRecordState();
                            toggleRecord(activity);
                            break;
                    }
                }
            });
        } else {
            resetRecordState();
            toggleRecord(activity);
        }
    }

    /**
     * Prepares a fresh attempt: syncs and resumes playback, resets evaluator flags for the current
     * read mode and hides all evaluation results.
     */
    public void resetRecordState() {
        refreshPlayer();
        context.controls.photoShowRecordModel.evaluator.setFlags(true, context.controls.playState.getReadMode() == ePointReadMode.pointRead);
        context.controls.evaluating = false;
        context.controls.hideEvaluateAll();
    }

    @Override
    public void finishRecording(final BooleanFinishListener listener) {
        // Saved before any branch, so the later recordCallback == null checks really test whether
        // the caller passed a listener.
        recordCallback = listener;

        if (context.controls.followingPause) {
            // The recorder's audio index is compared with totalPages, using 0 when there is no
            // recorder. Example: index 3 with 5 pages shows the confirm dialog; index 5 skips it.
            final int pageIdx = recorder != null ? recorder.getAudioIndex() : 0;
            if (pageIdx < context.totalPages) {
                PhotoShowDialogs.showRecordConfirmDialog(context.activity, context.pageName, pageIdx, context.totalPages, new ChoiceListener() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            // Yes leaves the recorder running and reports false; any other choice
                            // stops it, resumes audio and reports true.
                            case yes:
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                                break;
                            case no:
                            default:
                                if (recorder != null) {
                                    recorder.stop();
                                    recorder.resumeAudio();
                                }
                                context.controls.refreshPageState();
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                                break;
                        }
                    }
                });
            } else {
                // Reached only when the caller passed no listener; with a listener the take is
                // finished without dialogs.
                if (recordCallback == null) {
                    // Starts false when there is no player, which leads to the incomplete dialog.
                    // Example: with 3 pages and page 1 not ready, the loop stops at i = 1.
                    boolean allPageRecorded = player != null;
                    if (player != null)
                        for (int i = 0; i < context.controls.getPageCount(); i++) {
                            if (!player.isPageReady(i)) {
                                allPageRecorded = false;
                                break;
                            }
                        }

                    if (allPageRecorded) {
                        recorder.finish();
                        context.controls.updateRecordButtons(false, false, true);
                    } else {
                        // Assignment mode shows the message without a title; the first button does
                        // nothing, and only the second finishes the take.
                        CommonDialog2 dlg = new CommonDialog2(context.activity);
                        String msg;
                        if (context.assignmentMode) {
                            msg = SkinFacade.getSkinString(R.string.page_preview_no_allfinsh_record_msg);
                        } else {
                            dlg.setTitleText(SkinFacade.getSkinString(R.string.page_preview_no_allfinsh_record_title));
                            msg = SkinFacade.getSkinString(R.string.page_preview_no_allfinsh_record_msg);
                        }

                        dlg.setMessageText(msg);
                        dlg.setMessageGravity(Gravity.LEFT);
                        dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_jxly));
                        dlg.addButton(SkinFacade.getSkinString(R.string.page_preview_no_allfinsh_record_sure), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View iAmButton) {
                                recorder.finish();
                                context.controls.updateRecordButtons(false, false, true);
                            }
                        });
                        dlg.show();
                    }
                } else {
                    recorder.finish();
                    context.controls.updateRecordButtons(false, false, true);
                }
            }
        } else {
            // Outside follow-read, the user session decides between the submit flow and finishing
            // directly or after an assignment dialog.
            if (AppGlobals.userSession.isPageSubmitEnabled()) {
                submitRecording(listener);
            } else {
                if (context.assignmentMode) {
                    CommonDialog2 dlg = new CommonDialog2(context.activity);
                    dlg.setTitleText(SkinFacade.getSkinString(R.string.title_qrtj));
                    // A missing model or evaluator, or a score of 0 or less, selects the no-score
                    // message; otherwise the score fills the template.
                    if (context.controls.photoShowRecordModel == null || context.controls.photoShowRecordModel.evaluator == null || context.controls.photoShowRecordModel.evaluator.calculateScore() <= 0) {
                        dlg.setMessageText(SkinFacade.getSkinString(R.string.message_dig_submit_assignment_no_score_tip));
                    } else {
                        String template = SkinFacade.getSkinString(R.string.message_dig_submit_assignment_have_score_tip_s);
                        dlg.setMessageText(String.format(template, context.controls.photoShowRecordModel.evaluator.calculateScore()));
                    }
                    dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View iAmButton) {
                            recorder.finish();
                            context.controls.updateRecordButtons(false, false, true);
                        }
                    });
                    dlg.show();
                } else {
                    recorder.finish();
                    context.controls.updateRecordButtons(false, false, true);
                }
            }

        }

    }

    /**
     * Shares the page-count check with finishRecording but reads recordCallback as last set, so a
     * direct call uses the listener from the previous finishRecording, if any.
     */
    public void submitRecording(final BooleanFinishListener listener) {
        final int pageIdx = recorder != null ? recorder.getAudioIndex() : 0;
        if (pageIdx < context.totalPages) {
            PhotoShowDialogs.showRecordConfirmDialog(context.activity, context.pageName, pageIdx, context.totalPages, new ChoiceListener() {
                @Override
                public void onChoice(eChoice choice) {
                    switch (choice) {
                        case yes:
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                            break;
                        case no:
                        default:
                            recorder.stop();
                            recorder.resumeAudio();
                            context.controls.refreshPageState();
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                            break;
                    }
                }
            });
        } else {
            // Without a listener a confirm dialog always appears, its message chosen by page
            // readiness and assignment mode; with a listener the take is finished directly.
            if (recordCallback == null) {
                boolean allPageRecorded = player != null;
                if (player != null)
                    for (int i = 0; i < context.controls.getPageCount(); i++) {
                        if (!player.isPageReady(i)) {
                            allPageRecorded = false;
                            break;
                        }
                    }

                if (allPageRecorded) {
                    CommonDialog2 dlg = new CommonDialog2(context.activity);
                    dlg.setTitleText(SkinFacade.getSkinString(R.string.title_qrtj));
                    if (context.assignmentMode) {
                        if (context.controls.photoShowRecordModel == null || context.controls.photoShowRecordModel.evaluator == null || context.controls.photoShowRecordModel.evaluator.calculateScore() <= 0) {
                            dlg.setMessageText(SkinFacade.getSkinString(R.string.message_dig_submit_assignment_no_score_page_tip));
                        } else {
                            String template = SkinFacade.getSkinString(R.string.message_dig_submit_assignment_have_score_tip_s);
                            dlg.setMessageText(String.format(template, context.controls.photoShowRecordModel.evaluator.calculateScore()));
                        }
                    } else {
                        String template = SkinFacade.getSkinString(R.string.message_dig_jyypjcyzgh_enq_2s);
                        dlg.setMessageText(String.format(template, context.pageName, context.pageName));
                    }
                    dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View iAmButton) {
                            // Confirming finishes the take and shows the record tip, where
                            // finishRecording updates the record buttons instead.
                            recorder.finish();
                            context.controls.setRecordTipVisible(true);
                        }
                    });
                    dlg.show();
                } else {
                    CommonDialog2 dlg = new CommonDialog2(context.activity);
                    if (context.assignmentMode) {
                        if (context.controls.photoShowRecordModel == null || context.controls.photoShowRecordModel.evaluator == null || context.controls.photoShowRecordModel.evaluator.calculateScore() <= 0) {
                            dlg.setMessageText(SkinFacade.getSkinString(R.string.message_dig_submit_assignment_no_score_incomplete_page_tip));
                        } else {
                            String template = SkinFacade.getSkinString(R.string.message_dig_submit_assignment_have_score_tip_s);
                            dlg.setMessageText(String.format(template, context.controls.photoShowRecordModel.evaluator.calculateScore()));
                        }
                    } else {
                        String template = SkinFacade.getSkinString(R.string.message_dig_confirm_already_joint_save_turn_continue);
                        // The page name fills all three placeholders.
                        dlg.setMessageText(String.format(template, context.pageName, context.pageName, context.pageName));
                    }
                    dlg.setMessageGravity(Gravity.LEFT);
                    dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View iAmButton) {
                            recorder.finish();
                            context.controls.setRecordTipVisible(true);
                        }
                    });
                    dlg.show();
                }
            } else {
                recorder.finish();
                context.controls.setRecordTipVisible(true);
            }
        }
    }




    private void createRecorder() {
        // A UUID in the name gives every recorder its own output file, with the extension taken
        // from PhotoShowPlayer.
        String recordUrl = AppGlobals.runtimeConfig.localRecordPath + "page_" + UUID.randomUUID().toString() + PhotoShowPlayer.AUDIO_EXTENSION;
        // Passes this controller along with the page count, record limit, music flag and page map
        // from the context.
        recorder = new PhotoShowPlayer(context.activity, recordUrl, this, context.hasBgm, context.controls.getPageCount(), context.recordLimit, context.pageIndexMap);
        // Binds the blinking text view; the record button serves as the recorder's callback until
        // onPlayStateChanged sets another.
        recorder.bindView(context.controls.recordBlinkingText, 300);
        recorder.setCallback(context.controls.recordBarSubview.getRecordButton());

        // Registered as the pagerecord track so the switcher's stopAll in toggleRecord also stops
        // it.
        player = new PhotoShowController(recorder.asSource());
        context.audioSwitcher.putTrack(ePhotoShowAudioType.pagerecord, player);
        player.setProgressCallback(context.controls.recordBarSubview.getRecordPlayer());
        context.controls.refreshWithPageReset(false);
        context.controls.setRecordTipVisible(true);

        // playState may be null here, so the sub-index sync is guarded.
        if (context.controls.playState != null) {
            player.setCurrentSubIndex(context.controls.playState.position);
        }
    }

    @Override
    public boolean saveAndPlay() {
        // Merging first may repoint the story id, so the record track is built afterwards from the
        // final file; unlike onPlayStateChanged, this track gets no page map.
        boolean hasCancel = mergeBgmAndRecord();
        PhotoShowPlayer2 audioTrack = new PhotoAudioPlayer(recorder.getStoryId(), recorder.getPageSizes(), 0);
        audioTrack.setProgressCallback(new CheckBoxController(context.controls.playCurRecordCheck));
        audioTrack.setMuted(true);
        context.audioSwitcher.putTrack(ePhotoShowAudioType.record, audioTrack);
        // True means the user cancelled the merge dialog.
        return hasCancel;
    }



    private boolean mergeBgmAndRecord() {

        // Named up front because both branches write their result to it.
        String newRecordFile = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";

        if (!TextUtils.isEmpty(AppGlobals.runtimeConfig.getBgmUrl())) {
            //如果存在Bgm,则合并声音
            final AtomicBoolean cancel = new AtomicBoolean(false);
            // With no temp copy there is nothing to merge, so false is returned and the story id
            // stays as it is.
            if (tempRecordPath == null) {
                Log.d("zx", "tempRecordFilePath is null");
                return false;
            }

            if (new File(tempRecordPath).exists()) {
                Log.d("zx", "recordFilePath is exist");
            }

            if (new File(AppGlobals.runtimeConfig.getBgmUrl()).exists()) {
                Log.d("zx", "recordFileBGM is exist");
            }

            // Dialog work is posted to the UI thread, while the duration checks and the merge run
            // on the calling thread.
            final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(context.activity, R.layout.dialog_login_layout);
            context.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling sets the flag, stops the recorder, restores point-read, clears
                    // evaluation UI and deletes the temp copy; the merge still runs, but a result
                    // that finishes after the flag is set is not used.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel.set(true);
                            recorder.stop();
                            recorder.resumeAudio();
                            restorePointReadMode();
                            context.controls.hideEvaluateAll();
                            context.controls.evaluating = false;
                            context.controls.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
                            context.controls.photoShowRecordModel.evaluator.setFlags(true, context.controls.playState.getReadMode() == ePointReadMode.pointRead);
                            context.controls.refreshWithPageReset(false);
                            deleteTempRecord();
                        }
                    });
                    dialog.show();
                    dialog.setLoginText(SkinFacade.getSkinString(R.string.description_audio_hcz_so));
                }
            });

            // The two durations decide how many copies of the music are needed to cover the
            // recording.
            int recordDru = AppHelper.getAudioDuration(tempRecordPath);
            int bgmDru = AppHelper.getAudioDuration(AppGlobals.runtimeConfig.getBgmUrl());
            Log.d("zx", "bgm and record time = recordDru = " + recordDru + "  bgmDru " + bgmDru);

            String bgmUrl = AppGlobals.runtimeConfig.getBgmUrl();
            int bgmMergerNum = 0;
            // Ceiling of record length over music length. Example: record 25000 with music 10000
            // gives 2 + 1 = 3 copies, and record 20000 gives exactly 2. A recording no longer than
            // the music, or a music duration of 0 or less, leaves the count at 0.
            if (recordDru > bgmDru && bgmDru > 0) {
                bgmMergerNum = recordDru / bgmDru + (recordDru % bgmDru == 0 ? 0 : 1);
            }

            if (bgmMergerNum != 0) {
                String[] files = new String[bgmMergerNum];
                Arrays.fill(files, bgmUrl);
                String bgmMegerUrl = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                Log.d("zx", "bgm contact path = " + bgmMegerUrl);
                // Only a 0 result switches to the concatenated music; on failure the single
                // original file is mixed.
                int result = AppGlobals.runtimeConfig.recordManager.concatFiles(files, bgmMegerUrl);
                if (result == 0) {
                    Log.d("zx", "bgm meger = " + result);
                    Log.d("zx", "bgm meger url = " + bgmMegerUrl);
                    bgmUrl = bgmMegerUrl;
                }
            }

            Log.d("zx", this.getClass().getSimpleName() + "  recordFilePath" + tempRecordPath + "  bgmUrl = " + AppGlobals.runtimeConfig.getBgmUrl());
            // Mixes the temp recording with the music into newRecordFile; 0 is read as success.
            int resultCode = AppGlobals.runtimeConfig.recordManager.mergeTracks(tempRecordPath, bgmUrl, newRecordFile);
            Log.d("zx", "resultCode = " + resultCode);
            context.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            // The recorder is repointed only after a successful merge that was not cancelled.
            if (!cancel.get() && resultCode == 0) {
                recorder.setStoryId(newRecordFile);
            }

            // Returns the cancel state even when the merge itself failed.
            return cancel.get();

        } else {
            //如果不存在Bgm,则不合并声音
            try {
                // Without music the temp copy is duplicated to newRecordFile and the story id
                // follows it; a null temp path or a failed copy leaves the story id unchanged.
                if (tempRecordPath != null && FileUtils.copyFile(tempRecordPath, newRecordFile)) {
                    recorder.setStoryId(newRecordFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void restorePointReadMode() {
        // Only point-read is re-applied, to both playState and the controls; any other mode is
        // left as it is.
        if (context.controls.playState.getReadMode() == ePointReadMode.pointRead) {
            context.controls.playState.setReadMode(ePointReadMode.pointRead);
            context.controls.setPointReadMode(ePointReadMode.pointRead);
        }
    }

    @Override
    public void deleteTempRecord() {
        // Hands tempRecordPath to clearDirectory; the field keeps its value afterwards.
        FileUtils.clearDirectory(tempRecordPath);
    }

    @Override
    public void releaseRecorder() {
        // Stops the recorder and drops it so the next toggleRecord builds a new one with a new
        // file; player is kept.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    @Override
    public void destroyRecorder() {
        // Same as releaseRecorder but calls releaseAudio instead of stop.
        if (recorder != null) {
            recorder.releaseAudio();
            recorder = null;
        }
    }

    @Override
    public void clearRecorder() {
        // Same pattern with clearAudio; all three leave recorder null.
        if (recorder != null) {
            recorder.clearAudio();
            recorder = null;
        }
    }

    /**
     * A take exists that can be played back.
     */
    public boolean isPlayable() {
        // Built on getRecordLength, so this is false whenever no recorder exists.
        return getRecordLength() > 0;
    }

    /**
     * Moves the recorder back to a page that the user turned to while recording.
     */
    public void setPage(int page) {
        // Ignored when no recorder exists.
        if (recorder != null) {
            recorder.setPageIndex(page);
        }
    }

    @Override
    public PhotoShowPlayer2 getPlayer() {
        // Null until createRecorder has run.
        return player;
    }

}
