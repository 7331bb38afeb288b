/*
 * Drives one continuous recording take that runs across the pages of a photo show. It builds a
 * fresh PhotoShowRecorder for each take and receives the recorder's events through
 * PlaybackListener. startRecording first stops any playing audio. With no take running, it starts
 * one once the microphone permission is granted, with optional group evaluation. With a take
 * running, it pauses the take and asks whether to resume, finish the page or cancel. When the
 * recorder reports a play-state change, finishRecording registers a completion listener: it raises
 * the take's volume, copies it to recordFilePath, mixes in background music when configured and
 * installs a looping record player. Each outcome ends in host.switchRecordMode with the shared
 * callback field.
 */
package com.quanevan.tyty.inst.ui.photoshow.recording;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.ChoiceListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.photoshow.AnimatedBackgroundController;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoShowData;
import com.quanevan.tyty.common.model.photoshow.PhotoShowDialogs;
import com.quanevan.tyty.common.model.photoshow.PhotoShowPlayer2;
import com.quanevan.tyty.common.model.photoshow.PhotoShowRecorder;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.sequence.SequenceControl;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.photoshow.ePointReadMode;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the continue-record mode of RecordController. Of the PlaybackListener methods, only
 * onPageLoaded and onPlayStateChanged do anything; the others are empty.
 */
public class ContinueRecordHelper extends RecordController implements PlaybackListener {

    /**
     * Created afresh by createRecorder at the start of each take and null until the first one,
     * which is why most methods check it before use.
     */
    private PhotoShowRecorder recorder;
    private PhotoAudioPlayer player;
    /**
     * Raised by markBusy before a group evaluation starts and lowered in the evaluation's result
     * callback.
     */
    private boolean busy;
    /**
     * Path of the kept take: a new .wav name chosen in the finish listener and filled by copying
     * the recorder's output there. It stays null until a take finishes successfully, and
     * hasRecordFile and mergeRecording test it.
     */
    private String recordFilePath;
    /**
     * Listener handed to the host on every switchRecordMode call; it is set by
     * finishRecording(listener) or setCallback.
     */
    private BooleanFinishListener callback = null;

    public ContinueRecordHelper(PageRecordContext context) {
        super(context);
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return ePhotoShowRecordMode.continueRecord;
    }

    private void createRecorder() {
        // Durations come from createDurations with context.defaultDuration when there is no
        // timeline or ignoreTimeline is set, and from scaleDurations of the timeline otherwise;
        // the resulting array is what the recorder is built with.
        int[] durations = context.timeline == null || context.ignoreTimeline ? PhotoShowDialogs.createDurations(1000000, context.defaultDuration)
                : PhotoShowDialogs.scaleDurations(context.timeline);
        // Each take records to its own .aac file under localRecordPath, named with a random UUID
        // so successive takes do not reuse a name.
        String recordPath = AppGlobals.runtimeConfig.localRecordPath + "book_" + UUID.randomUUID().toString() + ".aac";
        recorder = new PhotoShowRecorder(context.activity, durations, context.pageIndexMap, recordPath, this, context.autoStart, 400,
                context.controls.photoShowData, true);
        // The blinking record text is bound to this take's recorder, so it follows the new take
        // rather than an earlier one.
        recorder.bindView(context.controls.recordBlinkingText, 300);

        // The record bar's frame animation is taken from the current skin and paired with
        // recordView and the rectangle drawable; the resulting controller is registered as the
        // recorder's callback.
        AnimationDrawable frameAnimation = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_recordbar_record);
        AnimatedBackgroundController controller = new AnimatedBackgroundController(context.controls.recordView, frameAnimation, R.drawable.ls_bottom_record_rectangle);
        recorder.setCallback(controller);
    }

    @Override
    public void onPageFinished(int pageIndex) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onPageLoaded(int pageIndex) {
        // Each time the recorder loads a page, the controls are set to the recording state and
        // turned to that page, which keeps the visible page in step with the take.
        context.controls.setRecordState(true, false);
        context.controls.gotoPage(pageIndex);
    }

    @Override
    public void onLoadStateChanged(boolean busy) {
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // The playing argument is not consulted: any play-state change from an existing recorder
        // ends progress and closes the take.
        if (recorder == null) {
            return;
        }

        if (context.controls.photoShowData != null) {
            context.controls.photoShowData.onProgressEnd();
        }

        context.controls.setRecordState(false, true);
        // With a record model present, the take is kept through finishRecording; the evaluation
        // view is shown and restored first when evaluation is in use. Without a record model, the
        // host is told to leave the mode with nothing kept.
        if (context.controls.photoShowRecordModel != null) {
            if (useEvaluator) {
                context.controls.showEvaluateAll();
                context.controls.restoreEvaluateAll();
            }
            finishRecording();
        } else {
            context.host.switchRecordMode(getRecordMode(), false, false, callback);
        }
    }

    /**
     * Mixes the kept take with the configured background music, or only copies it when there is
     * none, and points the recorder's story id at the result. Returns true only when the user
     * cancelled the progress dialog during the mix. Every other outcome returns false, including a
     * missing take or a nonzero mix result.
     */
    private boolean mergeRecording() {
        // Output path for both branches; it becomes the story id only after a successful mix or
        // copy.
        String mergeRecordFile = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
        if (!TextUtils.isEmpty(AppGlobals.runtimeConfig.getBgmUrl())) {
            // An AtomicBoolean lets the anonymous cancel listener on the UI thread set the flag,
            // which is then read here after the mix returns.
            final AtomicBoolean isInterrupted = new AtomicBoolean(false);
            // Without a kept take there is nothing to mix, so the method returns false before any
            // dialog is shown.
            if (null == recordFilePath) { Log.d("zx", "tempRecordFilePath is null"); return false; } else {
                if (new File(recordFilePath).exists()) {
                    Log.d("zx", "recordFilePath is exist");
                }
            }

            if (new File(AppGlobals.runtimeConfig.getBgmUrl()).exists()) {
                Log.d("zx", "recordFileBGM is exist");
            }

            // The dialog is built here but configured and shown on the UI thread. Cancelling it
            // sets the flag, cancels the recorder, leaves the mode with nothing kept, disables
            // recording and clears the record file. The code below still runs to the end of the
            // mix and checks the flag only afterwards.
            final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(context.activity, R.layout.dialog_login_layout);
            context.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isInterrupted.set(true);
                            recorder.cancelRecording();
                            context.host.switchRecordMode(getRecordMode(), false, false, callback);
                            context.controls.setRecordState(false, true);
                            context.controls.recordingEnabled = false;
                            clearRecordFile();
                        }
                    });
                    loadingDialog.show();
                    loadingDialog.setLoginText(SkinFacade.getSkinString(R.string.description_audio_hcz_so));
                }
            });

            // Both durations are read up front because the repeat count below depends on how long
            // the take is compared with the music.
            int recordDru = AppHelper.getAudioDuration(recordFilePath);
            int bgmDru = AppHelper.getAudioDuration(AppGlobals.runtimeConfig.getBgmUrl());
            Log.d("zx", "bgm and record time = recordDru = " + recordDru + "  bgmDru " + bgmDru);
            String bgmUrl = AppGlobals.runtimeConfig.getBgmUrl();
            // repeat the background music often enough to cover the whole recording
            int bgmArrayLength = recordDru > bgmDru && bgmDru > 0 ? recordDru / bgmDru + (recordDru % bgmDru == 0 ? 0 : 1) : 0;
            // Example: a 25000 take over 10000 of music gives 25000 / 10000 = 2, plus 1 for the
            // 5000 remainder, so three copies are joined; at exactly 20000 the count is 2. When
            // the music is at least as long as the take, or its duration is not positive, the
            // count is 0 and the single track is used.
            if (bgmArrayLength != 0) {
                String[] bgmUrlArray = new String[bgmArrayLength];
                Arrays.fill(bgmUrlArray, bgmUrl);
                String bgmMergeSavePath = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                Log.d("zx", "bgm contact path = " + bgmMergeSavePath);
                // Only a zero result from concatFiles swaps in the repeated music; on any other
                // result the original single track is mixed instead.
                int megerResult = AppGlobals.runtimeConfig.recordManager.concatFiles(bgmUrlArray, bgmMergeSavePath);
                if (megerResult == 0) {
                    Log.d("zx", "bgm meger = " + megerResult);
                    Log.d("zx", "bgm meger url = " + bgmMergeSavePath);
                    bgmUrl = bgmMergeSavePath;
                }
            }

            Log.d("zx", this.getClass().getSimpleName() + "  recordFilePath" + recordFilePath + "  bgmUrl = " + bgmUrl);
            // The take and the music are mixed into mergeRecordFile, and the result code decides
            // below whether that file is adopted.
            int resultCode = AppGlobals.runtimeConfig.recordManager.mergeTracks(recordFilePath, bgmUrl, mergeRecordFile);
            Log.d("zx", "resultCode = " + resultCode);

            // The dialog is dismissed on the UI thread, whether the mix succeeded or not.
            context.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                }
            });

            // The merged file becomes the story id only when the user did not cancel and
            // mergeTracks returned 0.
            if (false == isInterrupted.get() && resultCode == 0) {
                recorder.setStoryId(mergeRecordFile);
            }

            if (isInterrupted.get() == true) {//判断是否取消了
                return true;
            } else {
                return false;
            }
        } else {
            // Without background music the recording is only copied to a fresh .wav name, so the
            // output path changes on this branch once the copy succeeds. A failed copy is only
            // printed and the output path stays.
            try {
                if (FileUtils.copyFile(recordFilePath, mergeRecordFile)) {
                    recorder.setStoryId(mergeRecordFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean commitRecording() {
        boolean userCancel = mergeRecording();
        // The player starts at offset 0 and is built from the recorder's page sizes;
        // CheckBoxController reports its progress on the pageAudio control.
        PhotoShowPlayer2 player = new PhotoAudioPlayer(recorder.getStoryId(), recorder.getPageSizes(), 0);
        player.setProgressCallback(new CheckBoxController(context.controls.pageAudio));
        player.setLooping(true);

        // The player is registered under the record audio type of the shared audio switcher, where
        // the take can be played back.
        context.audioSwitcher.putTrack(ePhotoShowAudioType.record, player);

        context.host.switchRecordMode(getRecordMode(), true, true, callback);
        return userCancel;
    }

    @Override
    public boolean hasRecordFile() {
        // True only once a take has been kept and its copy still exists on disk.
        return recordFilePath != null && new File(recordFilePath).exists();
    }

    @Override
    public void clearRecordFile() {
        // Passes the kept take's path to FileUtils.clearDirectory; recordFilePath keeps its value,
        // so hasRecordFile then depends only on whether the file is still there.
        FileUtils.clearDirectory(recordFilePath);
    }

    /**
     * Registers the listener that the recorder calls when the take ends; all the work happens in
     * that listener. On success, the take is volume-adjusted, copied to recordFilePath, mixed with
     * background music if any, and installed as a looping record track. On failure, a toast naming
     * the page says saving failed, and the host leaves the mode with nothing kept.
     */
    private void finishRecording() {
        recorder.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {

                    // The story id holds the path of the recorder's audio output, so only an
                    // existing file is processed; otherwise recordFilePath keeps its earlier
                    // value.
                    if (new File(recorder.getStoryId()).exists()) {
                        // recordFilePath takes its new name before the copy, so hasRecordFile
                        // turns true only once the copy has written that file.
                        recordFilePath = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                        try {
                            String recordNewName = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString() + ".wav";
                            AppGlobals.runtimeConfig.recordManager.install();
                            // The record manager is installed, then adjustVolume writes the take
                            // raised by 13dB to a new file. Only a 0 result moves the story id to
                            // that file; otherwise the unadjusted output is what gets copied.
                            int audioVol = AppGlobals.runtimeConfig.recordManager.adjustVolume(recorder.getStoryId(), "13dB", recordNewName);
                            Log.d("zx", "audioVol   ==  " + audioVol);

                            if (audioVol == 0) {
                                recorder.setStoryId(recordNewName);
                            }
                            FileUtils.copyFile(recorder.getStoryId(), recordFilePath);
                        } catch (IOException e) {
                            // An IOException from the copy shows a toast that joins the skin's
                            // exception and error-code texts with code 1001, and is written to the
                            // record log.
                            ToastUtils.showShortToast(null, String.format("%s %s%d",
                                    SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_record_occur_exception), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_error_code_sub), 1001));
                            LSLogUtils.record("ContinueRecordHelper，mPhotoShowRecorder.mergeRecordFile failed, " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // The mix runs only when background music is set. Its return value is not
                    // checked, so the player below is built whether or not the user cancelled the
                    // mix.
                    if (!TextUtils.isEmpty(AppGlobals.runtimeConfig.getBgmUrl())) {
                        mergeRecording();
                    }


                    // Same player setup as commitRecording: looping, at offset 0, with its
                    // progress shown on pageAudio.
                    PhotoShowPlayer2 player = new PhotoAudioPlayer(recorder.getStoryId(), recorder.getPageSizes(), 0);
                    player.setProgressCallback(new CheckBoxController(context.controls.pageAudio));
                    player.setLooping(true);

                    context.audioSwitcher.putTrack(ePhotoShowAudioType.record, player);
                    context.host.switchRecordMode(getRecordMode(), true, true, callback);
                } else {
                    // The failure toast is filled with the page name and stays up for the long
                    // duration.
                    ToastUtils.makeToast(context.activity, String.format(SkinFacade.getSkinString(R.string.message_tst_save_fail_enq_s), context.pageName), Toast.LENGTH_LONG)
                            .show();

                    context.host.switchRecordMode(getRecordMode(), false, false, callback);
                }
            }
        });
    }

    /**
     * 完成 on the record bar ends a running take and keeps it, as 完成 in the record button's dialog does; the listener
     * goes with the take to the host, which calls it once the take is kept.
     */
    @Override
    public void finishRecording(BooleanFinishListener listener) {
        // With no take running, RecordController's own finishRecording handles the listener
        // instead.
        if (isRecording()) {
            callback = listener;
            recorder.finishPage();
        } else {
            super.finishRecording(listener);
        }
    }

    @Override
    public void stopRecording() {
        // Null-safe, because stop can be requested before any take has created a recorder.
        if (recorder != null) {
            recorder.cancelRecording();
        }
    }

    @Override
    public void cancelRecording() {
        // Unlike stopRecording, this calls the recorder without a null check, so it expects a take
        // to have been created.
        recorder.cancelRecording();
    }

    @Override
    public void release() {
        // Null-safe, since there is no recorder to release before the first take.
        if (recorder != null) {
            recorder.releaseRecorder();
        }
    }

    @Override
    public void reset() {
        // Null-safe for the same reason; reset acts only on the current take's recorder.
        if (recorder != null) {
            recorder.reset();
        }
    }

    @Override
    public boolean isRecording() {
        // A take counts as running while the recorder is in group mode; with no recorder, there is
        // none.
        return recorder != null && recorder.isGroupMode();
    }

    @Override
    public int getProgress() {
        // Progress is the recorder's elapsed time, or 0 before any recorder exists.
        return recorder != null ? recorder.getElapsedTime() : 0;
    }

    @Override
    public void startRecording(BaseActivity activity) {
        // Page audio and the app-wide player are both stopped first, whichever branch follows.
        context.audioSwitcher.stop();
        AppGlobals.audioPlayer.stop();

        // When a take is running, this call pauses it. Below the record limit, the user is asked
        // whether to continue. At or past the limit, the page is finished or the user is asked how
        // to go on.
        if (recorder != null && recorder.isGroupMode()) {
            // check remaining record time //
            context.controls.setControlsBusy(true);
            // Example: with a limit of 60000 and 45000 elapsed, the confirm dialog is shown with
            // both values; at 60000 elapsed, the finish branch is taken instead.
            int durationMs = recorder.getElapsedTime();
            if (durationMs < context.recordLimit) {

                // The take is paused and progress marked as started before the dialog opens, so
                // the choices below resume or end a paused take.
                recorder.pause();

                if (context.controls.photoShowData != null) {
                    context.controls.photoShowData.onProgressStart();
                }

                PhotoShowDialogs.showRecordConfirmDialog(context.activity, context.pageName, durationMs, context.recordLimit, new ChoiceListener() {
                    @Override
                    public void onChoice(eChoice choice) {
                        switch (choice) {
                            // Continuing resets progress, resumes the paused recorder and readies
                            // the controls for recording again.
                            case yes:
                                if (context.controls.photoShowData != null) {
                                    context.controls.photoShowData.onProgressReset();
                                }

                                recorder.resume();
                                context.controls.resetForRecording(false);
                                break;

                            // Any other choice cancels the take, leaves the mode with nothing kept
                            // and stops the record bar.
                            case no:
                            default:
                                recorder.cancelRecording();
                                context.host.switchRecordMode(getRecordMode(), false, false, callback);
                                context.controls.stopRecordingBar();
                                break;
                        }
                    }
                });
            } else {
                // On the last page no dialog is shown, and the recorder finishes the page straight
                // away.
                if (!recorder.isLastPage()) {
                    recorder.pause();

                    if (context.controls.photoShowData != null) {
                        context.controls.photoShowData.onProgressStart();
                    }

                    PhotoShowDialogs.showFinishRecordDialog(context.activity, context.pageName, new ChoiceListener() {
                        @Override
                        public void onChoice(eChoice choice) {
                            switch (choice) {
                                case yes: // 继续录制这页
                                    if (context.controls.photoShowData != null) {
                                        context.controls.photoShowData.onProgressReset();
                                    }

                                    recorder.resume();
                                    context.controls.resetForRecording(false);
                                    break;

                                // Declining to continue finishes the current page rather than
                                // resuming the take.
                                case no:
                                    recorder.finishPage();
                                    break;

                                // Cancelling drops the take and leaves the mode, as the no branch
                                // of the confirm dialog does.
                                case cancel:
                                    recorder.cancelRecording();
                                    context.host.switchRecordMode(getRecordMode(), false, false, callback);
                                    context.controls.stopRecordingBar();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    recorder.finishPage();
                }
            }
        } else {

            // A new take needs the RECORD_AUDIO permission; if it is refused, the callback returns
            // and nothing is started.
            PermissionHelper.instance.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                    if (!success) {
                        return;
                    }

                    // The record model's second flag is true only when the current read mode is
                    // point reading.
                    context.controls.photoShowRecordModel.setFlags(false, context.controls.playState.getReadMode() == ePointReadMode.pointRead);

                    // Past the first page, the user chooses: yes records from the current page, no
                    // restarts from page 0, and cancel leaves the mode. On the first page, a take
                    // starts from page 0 with startFrom and no dialog.
                    if (context.controls.getCurrentPageIndex() > 0) {

                        PhotoShowDialogs.showResumeDialog(context.activity, context.pageName, new ChoiceListener() {
                            @Override
                            public void onChoice(eChoice choice) {
                                switch (choice) {
                                    case yes:

                                        context.controls.resetForRecording(false);
                                        // Each new take gets a fresh recorder, so nothing from the
                                        // previous take's recorder carries over.
                                        createRecorder();
                                        int pageIndex = context.controls.getCurrentPageIndex();

                                        SequenceControl one = null;
                                        // With evaluation on, a group evaluation starts for the
                                        // starting page, and its SequenceControl goes to the
                                        // recorder; otherwise the recorder receives null.
                                        if (useEvaluator) {
                                            context.controls.showEvaluateAll();
                                            markBusy();

                                            one = context.controls.photoShowRecordModel.startGroupEvaluate(context.lessonId, pageIndex, new FinishListener() {
                                                @Override
                                                public void onFinish(Object result) {
                                                    onGroupResult((GroupResult) result);
                                                }

                                                public void onGroupResult(GroupResult singleGroupResult) {
                                                    busy = false;
                                                    // A result that reports hasError is stored as the
                                                    // group score, and the calculated score is shown. A
                                                    // null result, or one without that flag, resets the
                                                    // evaluation view, is reported to the record model
                                                    // and clears the group score.
                                                    if (null != singleGroupResult && singleGroupResult.hasError()) {
                                                        context.controls.photoShowRecordModel.evaluator.setGroupScore(singleGroupResult);
                                                        context.controls.showEvaluateScore(context.controls.photoShowRecordModel.evaluator.calculateScore());
                                                    } else {
                                                        context.controls.resetEvaluate();
                                                        context.controls.photoShowRecordModel.reportResult(singleGroupResult);
                                                        context.controls.photoShowRecordModel.evaluator.setGroupScore(null);
                                                    }
                                                    busy = false;
                                                }
                                            });
                                        }

                                        // setRecordState receives the recorder's group mode as
                                        // read after starting, so the controls show whether the
                                        // take began.
                                        recorder.startRecordingAt(pageIndex, one);
                                        context.controls.setRecordState(recorder.isGroupMode(), false);
                                        context.controls.updatePageNumber();
                                        break;

                                    case no:
                                        context.controls.resetForRecording(false);
                                        createRecorder();
                                        // enabled stays false, so setRecordState is always passed
                                        // false as its second argument in this branch.
                                        boolean enabled = false;

                                        SequenceControl two = null;
                                        if (useEvaluator) {
                                            markBusy();
                                            context.controls.showEvaluateAll();
                                            // Same evaluation as the yes branch, but anchored at
                                            // page 0 to match the restart.
                                            two = context.controls.photoShowRecordModel.startGroupEvaluate(context.lessonId, 0, new FinishListener() {
                                                @Override
                                                public void onFinish(Object result) {
                                                    onGroupResult((GroupResult) result);
                                                }

                                                public void onGroupResult(GroupResult singleGroupResult) {
                                                    busy = false;
                                                    if (null != singleGroupResult && singleGroupResult.hasError()) {
                                                        context.controls.photoShowRecordModel.evaluator.setGroupScore(singleGroupResult);
                                                        context.controls.showEvaluateScore(context.controls.photoShowRecordModel.evaluator.calculateScore());
                                                    } else {
                                                        context.controls.resetEvaluate();
                                                        context.controls.photoShowRecordModel.reportResult(singleGroupResult);
                                                        context.controls.photoShowRecordModel.evaluator.setGroupScore(null);
                                                    }
                                                }
                                            });
                                        }

                                        recorder.startRecordingAt(0, two);
                                        context.controls.setRecordState(recorder.isGroupMode(), enabled);
                                        context.controls.updatePageNumber();
                                        break;

                                    case cancel:
                                        // Cancel leaves the mode with nothing kept and returns
                                        // without creating a recorder.
                                        context.host.switchRecordMode(getRecordMode(), false, false, callback);
                                        context.controls.stopRecordingBar();
                                        return;

                                    default:
                                        break;

                                }
                            }
                        });
                    } else {
                        // First-page start: controls reset, a fresh recorder, and an optional
                        // evaluation anchored at page 0.
                        context.controls.resetForRecording(false);
                        createRecorder();
                        boolean enabled = false;
                        SequenceControl two = null;
                        if (useEvaluator) {
                            context.controls.showEvaluateAll();
                            markBusy();

                            two = context.controls.photoShowRecordModel.startGroupEvaluate(context.lessonId, 0, new FinishListener() {
                                @Override
                                public void onFinish(Object result) {
                                    onGroupResult((GroupResult) result);
                                }

                                public void onGroupResult(GroupResult singleGroupResult) {
                                    busy = false;
                                    // Only this callback checks that the activity is still alive
                                    // before touching the controls; busy is cleared either way.
                                    if (context != null && context.activity != null && context.activity.isActivityAlive()) {
                                        if (null != singleGroupResult && singleGroupResult.hasError()) {
                                            context.controls.photoShowRecordModel.evaluator.setGroupScore(singleGroupResult);
                                            context.controls.showEvaluateScore(context.controls.photoShowRecordModel.evaluator.calculateScore());
                                        } else {
                                            context.controls.resetEvaluate();
                                            context.controls.photoShowRecordModel.reportResult(singleGroupResult);
                                            context.controls.photoShowRecordModel.evaluator.setGroupScore(null);
                                        }
                                    }
                                }
                            });
                        }

                        // startFrom is used here, where the resume dialog's branches use
                        // startRecordingAt.
                        recorder.startFrom(0, two);
                        context.controls.setRecordState(recorder.isGroupMode(), enabled);
                        context.controls.updatePageNumber();
                    }
                }
            });
        }
    }

    private void markBusy() {
        busy = true;
    }

    @Override
    public PhotoShowPlayer2 getPlayer() {
        return player;
    }

    @Override
    public PhotoShowData getRecordData() {
        // The recorder itself serves as the record data, so this returns null before the first
        // take.
        return recorder;
    }

    @Override
    public void setCallback(BooleanFinishListener callback) {
        // Stores the listener and at once reports false to it, so the caller receives a completion
        // before any take has been kept.
        this.callback = callback;
        if (callback != null) {
            callback.onFinish(false);
        }
    }
}
