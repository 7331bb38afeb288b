/*
 * Drives follow-read recording of a page. It lazily builds a recorder that writes to a fresh temp
 * file and wraps it in a playback controller registered with the shared audio switcher. When
 * useEvaluator is set, it also streams the recorded audio to an evaluator whose scores are stored
 * per page and sentence. startRecording toggles: while the recorder is in group mode it stops and
 * waits, otherwise it asks for the microphone permission and records the current sentence.
 * Recorder callbacks then tell the host which record-mode flags to set, and the stop, pause and
 * release methods drop the recorder so the next recording starts a new file.
 */
package com.quanevan.tyty.inst.ui.photoshow.recording;

import android.Manifest;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.ChoiceListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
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
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;
import com.quanevan.tyty.inst.ui.photoshow.ePointReadMode;

import java.util.Locale;
import java.util.UUID;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoRecordPresenter extends RecordController implements PlaybackListener {

    /**
     * Null until the first permitted recording; set back to null by stopRecording, pauseRecording
     * and releaseRecorder, after which the next recording builds a new one with a new file.
     */
    private PhotoShowPlayer recorder;
    /**
     * Reads from the recorder's source; replaced only in createRecorder and never cleared, so it
     * can outlive a dropped recorder.
     */
    private PhotoShowController playback;
    /**
     * Saved by startRecordMode and passed to every later switchRecordMode call in
     * onPlayStateChanged; null until startRecordMode runs.
     */
    private BooleanFinishListener finishCallback;

    public PhotoRecordPresenter(PageRecordContext context) {
        super(context);
    }

    @Override
    public PhotoShowPlayer2 getPlayer() {
        return playback;
    }

    @Override
    public PageRecords getRecords() {
        // With no recorder the records are built around a null audio manager instead of returning
        // null.
        return new PageRecords(recorder != null ? recorder.getAudioManager() : null);
    }

    @Override
    public PhotoShowData getRecordData() {
        return recorder;
    }

    private void createRecorder()
    {
        // A random UUID gives each new recorder its own temp file, so a rerecording never reuses
        // an older file.
        String audio = AppGlobals.runtimeConfig.tempPath + "fr_" + UUID.randomUUID().toString() + PhotoShowPlayer.AUDIO_EXTENSION;
        recorder = new PhotoShowPlayer(context.activity, audio, this, context.autoStart, context.controls.getPageCount(), context.totalPages, context.pageIndexMap);
        recorder.getText(context.controls.recordWindow, 300);
        // The record button receives the recorder's boolean callbacks until onPlayStateChanged
        // replaces this callback.
        recorder.setCallback(context.controls.recordBarSubview.getRecordButton());

        playback = new PhotoShowController(recorder.asSource());
        playback.setProgressCallback(context.controls.recordBarSubview.getRecordPlayer());

        // Registering under pagerecord puts this playback among the switcher's tracks, which
        // startRecording stops first.
        context.audioSwitcher.putTrack(ePhotoShowAudioType.pagerecord, playback);

        context.controls.setRecordState(false, true);
        context.controls.setControlsBusy(false);
    }

    @Override
    public void startRecording(final BaseActivity activity)
    {
        // Any switcher track and the global player are stopped before either branch runs.
        context.audioSwitcher.stop();
        AppGlobals.audioPlayer.stop();

        // Captured before the permission request, so the segment and its score are filed under the
        // page current at the call, while the sentence index is read only after permission is
        // granted.
        final int pageIndex = context.controls.playState.currentPage;
        // A call while the recorder is in group mode acts as a stop rather than a new recording.
        if (recorder != null && recorder.isGroupMode())
        {
            context.controls.stopRecordingBar();
            recorder.stopPlayback();

            // Wait until the recorder has fully stopped
            while (recorder.isGroupMode())
            {
                try {
                    // Polls every 100 ms on the calling thread, which stays blocked until group
                    // mode ends; an interrupt is only printed and the loop continues.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Playback is realigned to the page and sentence now shown, so replay begins there.
            playback.setRange(context.controls.playState.currentPage, context.controls.playState.sentenceIndex);
            playback.setCurrentSubIndex(context.controls.playState.sentenceIndex);
            context.controls.resetEvaluate();
            context.controls.setControlsBusy(false);
        }
        else
        {
            // When permission is denied the listener does nothing, so no recorder is created and
            // the controls stay as they were.
            PermissionHelper.instance.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bln) {
                    if (bln)
                    {
                        context.controls.resetForRecording(false);

                        // The recorder is built on the first permitted recording and reused for
                        // later sentences until it is dropped.
                        if (recorder == null) {
                            createRecorder();
                            context.controls.photoShowRecordModel.setFlags(true, context.controls.playState.getReadMode() == ePointReadMode.pointRead);
                        }

                        // Evaluation runs only when useEvaluator. The same queue goes to both
                        // recorder and evaluator, so recorded audio is fed to the evaluator.
                        AudioBufferQueue audioBufferQueue = useEvaluator ? new AudioBufferQueue() : null;
                        final int index = context.controls.playState.sentenceIndex;
                        // The queue is null when useEvaluator is off, and then no audio is shared
                        // with an evaluator.
                        recorder.recordSegment(pageIndex, index, audioBufferQueue);

                        context.controls.setRecordState(true, false);
                        context.controls.recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.recording);
                        context.controls.startRecordBlinkAnimation();

                        if (audioBufferQueue != null) {
                            // Compared when the result arrives. Page UI is updated only if the
                            // user is still on the same page, but the result is always saved under
                            // the page and index that were recorded.
                            final int startPageIndex = context.controls.playState.currentPage;
                            context.controls.recordBarSubview.setEvaluating(true);
                            context.controls.photoShowRecordModel.evaluateWithParam(pageIndex, index, audioBufferQueue,
                                    new FinishListener() {
                                        @Override
                                        public void onFinish(Object o) {
                                            // The cast throws ClassCastException for anything
                                            // other than an EvaluateResult; null passes through to
                                            // handleResult.
                                            handleResult((EvaluateResult) o);
                                        }
                                        public void handleResult(final EvaluateResult evaluateResult) {
                                            context.controls.recordBarSubview.setEvaluating(false);
                                            // Only a valid, finished result is stored; every other
                                            // outcome stores null for this page and sentence.
                                            if (evaluateResult != null && evaluateResult.isValid() && evaluateResult.isFinished()) {
                                                if (startPageIndex == context.controls.playState.currentPage) {
                                                    context.controls.resetEvaluate();
                                                    context.controls.recordBarSubview.showEvaluateResult();
                                                    context.controls.recordBarSubview.setGradeMode(true);
                                                    context.controls.recordBarSubview.refreshState();
                                                }
                                                context.controls.photoShowRecordModel.putResult(pageIndex, index, evaluateResult);
                                            } else {
                                                if (startPageIndex == context.controls.playState.currentPage) {
                                                    context.controls.resetEvaluate();
                                                }

                                                if (evaluateResult instanceof SpeechResult) {
                                                    SpeechResult speechResult = (SpeechResult) evaluateResult;
                                                    // Example: a duration of 99 gives 990, below 1000,
                                                    // so it is treated as too short; 100 gives exactly
                                                    // 1000 and falls through to reportSentenceResult.
                                                    if (speechResult.getEvaluation() != null && speechResult.getEvaluation().duration * 10 < 1000) {

                                                        // A finished result with an error shows the message
                                                        // with its error code; otherwise the generic
                                                        // too-short message appears.
                                                        if (speechResult.isFinished() && speechResult.getError() != null) {
                                                            ToastUtils.showShortToast(activity, String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_can_not_listen_clear_record_again), ((SpeechResult) evaluateResult).getError().getErrorCode()));
                                                        } else {
                                                            ToastUtils.showShortToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_error_evaluate_2short));
                                                        }
                                                        context.controls.photoShowRecordModel.putResult(pageIndex, index, null);
                                                        // Returning here skips reportSentenceResult, so
                                                        // too-short recordings are not reported.
                                                        return;
                                                    }
                                                }
                                                // Reached for non-speech results, speech results
                                                // with no evaluation or a long enough duration, and
                                                // a null result.
                                                context.controls.photoShowRecordModel.reportSentenceResult(evaluateResult);
                                                context.controls.photoShowRecordModel.putResult(pageIndex, index, null);
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks before the page is recorded again; the answer goes to the listener.
     */
    public void confirmRerecord(BaseActivity activity, final FinishListener<eChoice> listener) {
        // The choice is forwarded unchanged; this method itself neither records nor clears
        // anything.
        PhotoShowDialogs.showResumeDialog(activity, context.pageName, new ChoiceListener() {
            @Override
            public void onChoice(eChoice choice) {
                listener.onFinish(choice);
            }
        });
    }

    @Override
    public void startRecordMode(BooleanFinishListener finishListener) {
        finishCallback = finishListener;
        // Enters record mode with the first flag false and the second true, the same flags
        // onPlayStateChanged uses when the recording is too short.
        context.host.switchRecordMode( getRecordMode(), false, true, finishCallback);
    }

    @Override
    public void stopRecording() {
        if (recorder != null) {
            // The dropped reference means the next startRecording creates a new recorder and temp
            // file.
            recorder.stop();
            recorder.resumeAudio();
            recorder = null;
        }
    }

    @Override
    public void pauseRecording() {
        if (recorder != null) {
            // Unlike stopRecording this releases the audio instead of calling stop, then drops the
            // recorder the same way.
            recorder.releaseAudio();
            recorder.resumeAudio();
            recorder = null;
        }
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.followReadRecord;
    }

    @Override
    public void onPageLoaded(int index)
    {
        if (context.controls.audioEffect != null && index == 0)
        {
            // The audio effect is bound to the recorder's capture session only for index 0;
            // recorder is dereferenced without a check, so it must exist whenever an effect is set
            // and index is 0.
            context.controls.audioEffect.setAudioSessionId(recorder.getAudioManager().getAudioTrack().getAudioRecord().getAudioSessionId());
        }

        context.controls.setRecordState(true, false);
    }

    @Override
    public void onPageFinished(int index) {

    }

    @Override
    public void onPlayStateChanged(boolean active) {
        if (active) {
            // The recording counts only when its audio index is strictly greater than minDuration;
            // with minDuration 5, an index of 5 takes the else branch.
            if (recorder.getAudioIndex() > context.minDuration) {
                // This replaces the record-button callback set in createRecorder, so later
                // recorder callbacks arrive here.
                recorder.setCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean active) {
                        if (active) {
                            // On an active callback a looping player over the recorder's story and
                            // page sizes, starting at 0, becomes the record track, with progress
                            // shown on the record check box.
                            PhotoShowPlayer2 playback = new PhotoAudioPlayer(recorder.getStoryId(), recorder.getPageSizes(), 0);
                            playback.setProgressCallback(new CheckBoxController(context.controls.recordCheck));
                            playback.setLooping(true);
                            context.audioSwitcher.putTrack(ePhotoShowAudioType.record, playback);
                        }
                        // Both flags take the callback's value, so an inactive callback turns both
                        // off.
                        context.host.switchRecordMode( getRecordMode(), active, active, finishCallback);
                    }
                });
            } else {
                context.host.switchRecordMode( getRecordMode(), false, true, finishCallback);
            }
        } else {
            // An inactive state turns both flags off regardless of recording length.
            context.host.switchRecordMode( getRecordMode(), false, false, finishCallback);
        }
    }

    @Override
    public boolean isRecordPaused() {
        // A paused state is never reported; pauseRecording drops the recorder instead of keeping
        // it paused.
        return false;
    }

    @Override
    public void onPlayStateChanged2(boolean active)  { }

    @Override
    public boolean isPlaybackPlaying() {
        return playback != null && playback.isPlaying();
    }

    @Override
    public boolean isRecording() {
        // Group mode doubles as the recording flag, the same test startRecording uses to decide
        // whether to stop.
        return recorder != null && recorder.isGroupMode();
    }

    @Override
    public int getRecordPosition() {
        // Returns 0 when there is no recorder, the same value as page 0.
        return recorder != null ? recorder.getPageIndex() : 0;
    }

    @Override
    public void resetPlayback() {
        if (playback != null) {
            // Keeps the playback's sub-index on the current sentence; unlike releaseRecorder, the
            // recorder is kept after resumeAudio.
            playback.setCurrentSubIndex(context.controls.playState.sentenceIndex);
        }

        if (recorder != null) {
            recorder.resumeAudio();
        }
    }

    @Override
    public void stopPlayback() {
        // Only realigns the sub-index; the playback controller itself is not stopped.
        if (playback != null) {
            playback.setCurrentSubIndex(context.controls.playState.sentenceIndex);
        }
    }

    @Override
    public void releaseRecorder() {
        if (recorder != null) {
            // Drops the recorder after resumeAudio without calling stop or releaseAudio, unlike
            // stopRecording and pauseRecording.
            recorder.resumeAudio();
            recorder = null;
        }
    }

    @Override
    public void onRecordReset()
    {
    }
}
