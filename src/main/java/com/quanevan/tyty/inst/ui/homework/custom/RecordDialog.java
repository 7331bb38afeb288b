/*
 * Shows a slide-in dialog that records one audio clip, lets the user pause, resume and finish it,
 * plays it back, and hands the saved path to a RecordResultListener or discards it. Two fields
 * hold the flow state: recorder is null until recording starts; with recorder set and player null,
 * the buttons pause, resume or finish; once player is set, they control playback, cancel or
 * submit. In AddAudio mode a finish bar stands in for the mic button while recording, and
 * recording can start as soon as the dialog is shown. In OnlyAudio mode the user starts recording
 * with the mic button. The global sound setting is read in onCreate, set to 0 when a mic-button
 * recording starts, and written back when recording ends and on dismiss.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.photoshow.PlaybackListener;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.StrokeTextView;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.UUID;

/**
 * Of the PlaybackListener and AudioActionListener callbacks here, only onPlayAction has a body; it
 * puts the mic button back to the play icon.
 */
public class RecordDialog extends SlideInDialog implements PlaybackListener, AudioActionListener {
    private BaseActivity activity;

    private static final int recordHintText = R.string.description_djksly_nul; // 点击开始录音
    private static final int recordHintTextAlt = R.string.description_djjsly_nul; // 点击结束录音

    private ViewGroup recordLayout;
    private RelativeLayout recordContainer;
    private ImageView spreadView;
    private ColorFiltImageView recordButton;
    private StrokeTextView stateText;
    private LinearLayout controlLayout;
    private ColorFiltCheckBox cancelButton;
    private ColorFiltCheckBox okButton;
    private AnimatorSet pulseAnimator;

    private RecordResultListener resultListener;
    private boolean autoStart = false;
    /**
     * No shown method assigns this, so cancel during playback always closes the dialog.
     */
    private boolean dismissOnCancel = true;
    /**
     * Read in onCreate to pick which of the mic button and finish bar is visible, so
     * setRecordModel must be called before the dialog is created.
     */
    private RecordModel recordModel = RecordModel.AddAudio;
    /**
     * Stays null until the first recording starts; being non-null moves the mic button from
     * starting a recording to playback, and the cancel and OK buttons from nothing to pause,
     * resume and finish.
     */
    private PauseablePageRecorder recorder;
    /**
     * Set only in prepareAudioPlayer's callback once the recorder reports success; from then on
     * cancel, OK and the mic button act on playback.
     */
    private AudioPlayView player;
    /**
     * Taken from recorder.getStoryId() when the player is built, and passed to onRecordSaved on
     * submit.
     */
    private String recordedPath;
    /**
     * Holds -1 until onCreate copies the global value; OK and dismiss write it back.
     */
    private int savedAudioState = -1;
    private AutoRelativeLayout finishLayout;
    private ImageView finishImage;
    private AnimationDrawable recordAnimation;

    /**
     * The activity given here is used for the message listener and toasts; permission requests and
     * the recorder use getBaseActivity().
     */
    public RecordDialog(BaseActivity activity) {
        super(activity, R.style.dialog_background_style);
        this.activity = activity;
    }

    public enum RecordModel {
        AddAudio, OnlyAudio
    }

    /*
     * 设置录音模式
     */
    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * 设置是否自动开始
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * 设置录音完成后的事件
     */
    public void setResultListener(RecordResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record);
        ViewUtils.setDialogMatchParent(this);

        recordLayout = findViewById(R.id.record_layout);
        recordContainer = findViewById(R.id.record_container);
        spreadView = findViewById(R.id.record_spread_view);
        recordButton = findViewById(R.id.record_btn);
        recordButton.setHasAudio(false);
        controlLayout = findViewById(R.id.record_control_layout);
        cancelButton = findViewById(R.id.record_cancel_tv);
        okButton = findViewById(R.id.record_OK_tv);
        stateText = findViewById(R.id.record_state_tv);
        stateText.setText(SkinFacade.getSkinString(recordHintText));
        // Hidden here; onShown shows this hint only in OnlyAudio mode without autoStart.
        stateText.setVisibility(View.INVISIBLE);
        stateText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        stateText.setTypeface(ViewUtils.getTypeface(getOwnerActivity()));

        cancelButton.setTextColor(SkinFacade.getSkinColorId(R.color.text_normal_white_color));
        cancelButton.setTypeface(ViewUtils.getTypeface(getOwnerActivity()));
        okButton.setTextColor(SkinFacade.getSkinColorId(R.color.text_normal_white_color));
        okButton.setTypeface(ViewUtils.getTypeface(getOwnerActivity()));

        // Kept so the OK handler and dismiss can put the global audio state back after this dialog
        // changed it to 0.
        savedAudioState = AppGlobals.uiManager.isSoundEnabled();
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_micro_btn);

        finishLayout = (AutoRelativeLayout) findView(R.id.edit_content_finish_record);
        finishImage = (ImageView) findView(R.id.edit_content_finish_record_img);
        // Started while the finish bar shows a recording in progress and stopped when the finish
        // bar is tapped.
        recordAnimation = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_recordbar_record);
        finishImage.setBackground(recordAnimation);
        // AddAudio hides the mic button and shows the finish bar; OnlyAudio does the opposite.
        recordButton.setVisibility(recordModel == RecordModel.AddAudio ? View.GONE : View.VISIBLE);
        finishLayout.setVisibility(recordModel != RecordModel.AddAudio ? View.GONE : View.VISIBLE);

        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The first click (no recorder) asks for the microphone permission and starts recording;
        // later clicks toggle playback only after player exists, so while recording or waiting for
        // the player they do nothing.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始录音
                if (recorder == null) {
                    // Set before the permission result is known; dismiss writes savedAudioState
                    // back in every case.
                    AppGlobals.uiManager.setSoundEnabled(0);

                    PermissionHelper.instance.requestPermissions(getBaseActivity(), new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // For example lessonAudioPath + "audio_" + a random UUID +
                                // audioExtension, so each recording gets a new file name.
                                String filePath = AppGlobals.runtimeConfig.lessonAudioPath + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.audioExtension;
                                recorder = new PauseablePageRecorder(getBaseActivity(), filePath, RecordDialog.this, false, 1);
                                startPulseAnimation();
                                showRecordingState();
                                recorder.recordPage(0, null);
                                cancelButton.setText(SkinFacade.getSkinString(R.string.button_ztly));   // 暂停录音
                                okButton.setText(SkinFacade.getSkinString(R.string.button_jsly));       // 结束录音
                            }
                        }
                    });
                } else {
                    // 播放录音
                    if (player != null) {
                        // Playing goes to paused with the play icon; stopped or paused resumes
                        // from the kept position with the pause icon.
                        if (player.isPlaying()) {
                            player.pause();
                            showPlayState();
                        } else {
                            player.playFromPosition();
                            showPauseState();
                        }
                        cancelButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                        okButton.setText(SkinFacade.getSkinString(R.string.button_submit));
                    }
                }
            }
        });

        // Cancel: with a player, stops it and closes; while recording, pauses and offers continue
        // or end; while paused, resumes; with no recorder yet, does nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    if (dismissOnCancel) {
                        dismiss();
                        if (resultListener != null) {
                            resultListener.onRecordingStateChanged(true);
                        }
                    }
                } else if (recorder != null) {
                    if (recorder.isRecording()) {
                        stopPulseAnimation();
                        recorder.pauseRecording();
                        cancelButton.setText(SkinFacade.getSkinString(R.string.button_jxly));
                        okButton.setText(SkinFacade.getSkinString(R.string.button_jsly));
                    } else {
                        // OnlyAudio resumes in place with the pulse; AddAudio resumes and swaps
                        // the mic button and controls back out for the finish bar.
                        if (recordModel == RecordModel.OnlyAudio) {
                            startPulseAnimation();
                            showRecordingState();
                            recorder.recordPage(0, null);
                            cancelButton.setText(SkinFacade.getSkinString(R.string.button_ztly));
                            okButton.setText(SkinFacade.getSkinString(R.string.button_jsly));
                        } else {
                            recorder.recordPage(0, null);
                            recordButton.setVisibility(View.GONE);
                            controlLayout.setVisibility(View.GONE);
                            recordAnimation.start();
                            finishLayout.setVisibility(View.VISIBLE);
                            // Reports false while the finish bar shows a running recording,
                            // matching onShown's AddAudio start.
                            if (resultListener != null) {
                                resultListener.onRecordingStateChanged(false);
                            }
                        }
                    }
                }
            }
        });

        // OK: with a player, submits recordedPath and closes; otherwise ends recording and asks
        // the recorder for a playable result.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    resultListener.onRecordSaved(recordedPath);
                    resultListener.onRecordingStateChanged(true);
                    dismiss();
                } else if (recorder != null) {
                    // Recording has ended here, so the sound setting taken in onCreate is put back
                    // before playback.
                    AppGlobals.uiManager.setSoundEnabled(savedAudioState);

                    stopPulseAnimation();
                    showPlayState();
                    // Pauses only a running recording; after cancel already paused it, this step
                    // is skipped.
                    if (recorder.isRecording()) {
                        recorder.pauseRecording();
                    }
                    // player stays null until the recorder's callback fires, so another OK tap
                    // before then runs this branch again.
                    prepareAudioPlayer();
                    cancelButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    okButton.setText(SkinFacade.getSkinString(R.string.button_submit));
                }
            }
        });

        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (recorder == null) {
                    }
                }
                return false;
            }
        });
        animateIn(recordContainer, recordLayout);

        // The finish bar is shown only in AddAudio mode; tapping it leaves recording paused and
        // brings back the mic button and controls.
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Needs a recorder. It pauses a running recording and then shows the
                // mic button and controls with continue and end labels.
                if (recorder == null) {
                    return;
                }
                if (recorder.isRecording()) {
                    stopPulseAnimation();
                    recorder.pauseRecording();
                    cancelButton.setText(SkinFacade.getSkinString(R.string.button_jxly));
                    okButton.setText(SkinFacade.getSkinString(R.string.button_jsly));
                }

                recordButton.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                // Set again outside the if, so the labels read continue and end whether or not the
                // recording was running.
                cancelButton.setText(SkinFacade.getSkinString(R.string.button_jxly));
                okButton.setText(SkinFacade.getSkinString(R.string.button_jsly));       // 结束录音
                if (resultListener != null) {
                    resultListener.onRecordingStateChanged(true);
                }
                recordAnimation.stop();
                finishLayout.setVisibility(View.GONE);
            }
        });

        //增加监听
        activity.addCancelable(80, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object object) {
                // The toast only shows while the recorder is actively recording; paused or
                // playback states stay silent.
                if (RecordDialog.this.activity != null && isRecording()) {
                    ToastUtils.showShortToast(RecordDialog.this.activity, String.format(SkinFacade.getSkinString(R.string.description_microphone_use_for_app), AppGlobals.runtimeConfig.appName));
                }
            }
        });
    }

    /**
     * Registers a one-shot completion callback on the recorder; on success it keeps the path and
     * builds the player with this dialog as its listener, on failure player stays null and the
     * buttons keep their recorder roles. Does nothing with no recorder.
     */
    private void prepareAudioPlayer() {
        if (recorder != null) {
            recorder.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        recordedPath = recorder.getStoryId();
                        player = new AudioPlayView(RecordDialog.this, recordedPath);
                    }
                }
            });
        }
    }

    @Override
    protected void onShown() {
        if (autoStart) {
            stateText.setVisibility(View.INVISIBLE);
            recordButton.performClick();
        } else {
            if (recordModel == RecordModel.OnlyAudio) {
                stateText.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
                if (resultListener != null) {
                    resultListener.onRecordingStateChanged(false);
                }
                SkinFacade.setImageViewSrc(spreadView, R.drawable.ls_icon_read_speak);
                // Fades the speaking icon set just above over one second, then hides it.
                fadeSpreadView();
                finishLayout.setVisibility(View.VISIBLE);
                recordAnimation.start();
                String filePath = AppGlobals.runtimeConfig.lessonAudioPath + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.audioExtension;
                recorder = new PauseablePageRecorder(getBaseActivity(), filePath, RecordDialog.this, false, 1);
                recorder.recordPage(0, null);
            }
        }
    }

    /**
     * Fades spreadView from fully visible to transparent over 1000 ms, speeding up toward the end;
     * the view is made visible as the fade starts and GONE when it ends or is cancelled.
     */
    public void fadeSpreadView() {
        if (spreadView.getAnimation() != null) {
            spreadView.getAnimation().cancel();
        }

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(spreadView, "alpha", 1f, 0f);
        fadeAnimator.setDuration(1000);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                spreadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                spreadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                spreadView.setVisibility(View.VISIBLE);
            }
        });
        fadeAnimator.start();
    }

    /**
     * This and the two state methods below share the same layout change (controls shown, hint
     * hidden) and differ only in the mic button icon.
     */
    private void showRecordingState() {
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_micro_btn_p);
        controlLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    private void showPlayState() {
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_play_btn_p);
        controlLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    private void showPauseState() {
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_play_suspend_btn);
        controlLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void onPlayUrl(String url) {

    }

    @Override
    public void onPlayAction(ePlayAudioActionType type) {
        // Any action type resets the button to the play icon, so playback that stops by itself is
        // shown as ready to play again.
        showPlayState();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onLoadStateChanged(boolean isLoading) {

    }

    @Override
    public void onPageLoaded(int pageIndex) {

    }

    @Override
    public void onPageFinished(int pageIndex) {

    }

    @Override
    public void onStop() {

    }

    /**
     * Loops a 700 ms pulse on spreadView: each cycle scales it from 1x to 2x on both axes while
     * alpha drops from 1 to 0.2, then restarts. Each call builds a new set and stores it in
     * pulseAnimator.
     */
    private void startPulseAnimation() {
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_micro_btn_p);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(spreadView, "scaleX", 1f, 2f);
        scaleXAnimator.setDuration(700);
        // Each repeats without end; the set runs until stopPulseAnimation or dismiss cancels it.
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(spreadView, "scaleY", 1f, 2f);
        scaleYAnimator.setDuration(700);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(spreadView, "alpha", 1f, 0.2f);
        alphaAnimator.setDuration(700);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);

        spreadView.setVisibility(View.VISIBLE);
        pulseAnimator = new AnimatorSet();
        pulseAnimator.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        pulseAnimator.start();
    }

    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            // Scale goes back to 1 because cancelling leaves the view at whatever size the cycle
            // had reached.
            spreadView.setScaleX(1f);
            spreadView.setScaleY(1f);
            pulseAnimator.cancel();
            // Cleared so dismiss, which checks for null, has nothing left to cancel.
            pulseAnimator = null;
        }
        // Runs even with no pulse set, so the view is hidden and the idle mic icon restored in
        // every case.
        spreadView.setVisibility(View.GONE);
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_micro_btn);
    }

    @Override
    public void dismiss() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }

        animateOut(recordContainer, recordLayout);

        AppGlobals.uiManager.setSoundEnabled(savedAudioState);

        if (resultListener != null && recorder != null) {
            if (recorder.isRecording()) {
                recorder.resetRecorder();
                recorder.clearRecorder();
            }
        }
    }

    // 录音结果
    public interface RecordResultListener {
        void onRecordSaved(String path);

        void onRecordingStateChanged(boolean isRecording);
    }

    // 判断是否正在录音
    public boolean isRecording() {
        // False both before any recorder exists and while the recording is paused.
        return recorder != null && recorder.isRecording();
    }
}
