/*
 * Owns the dubbing screen's views and its video player, turning clicks into DubControlListener
 * calls and giving the controller methods to switch between playback, recording, evaluation and
 * finished states. setupListeners must run first: it calls findViews, which looks up the views,
 * builds the record and play-record animations and creates the player. It then wires the click
 * handlers and starts with the record controls, preview and evaluate disabled. playVideo reopens
 * the player and uses buffering callbacks, with the hasPlayedOnce and restartRequested flags, to
 * show a loading dialog and to unlock the record controls the first time buffering ends. Loading
 * dialogs are shown and hidden on the UI thread through the activity.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.photoshow.AnimatedBackgroundController;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.NoScrollViewPager;
import com.zhy.autolayout.AutoLinearLayout;

import exoplayer.ExoPlayerExecutor;
import exoplayer.PlayerCallbacks;
import exoplayer.PlayerView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoDubbingView {
    private BaseActivity activity;
    private DubControlListener listener;
    /**
     * While true, a buffering start shows the loading dialog even after the first load, and the
     * next buffering end hides it and clears the flag. Pause, stop and resume also clear it.
     */
    private boolean restartRequested;
    public AutoLinearLayout recordParent;
    public VideoDubControlView controlView;
    public AnimatedBackgroundController playRecordAnim;
    private AnimatedBackgroundController recordAnim;
    public PlayerView videoPlayer;
    /**
     * Created in findViews; release frees it but keeps the reference.
     */
    private ExoPlayerExecutor player;
    public DubCaptionPager dubCaptionPager;
    public NoScrollViewPager captionViewPager;
    public ProgressBar progressBar;
    public TextView lastCaption, nextCaption;
    public ColorFiltButton evaluateButton;
    public ColorFiltButton previewButton;
    public TextView pageText;
    public View pageController;
    public View dubDoneController;
    private ImageView recordingImage;
    /**
     * Only one dialog is tracked: showLoading replaces it and hideLoading dismisses it and clears
     * the field.
     */
    private SpinnerLoadingDialog loadingDialog;

    VideoDubbingView(BaseActivity activity, DubControlListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Delegates to the activity, so it works only while activity is non-null, that is, before
     * release.
     */
    private <TYPE extends View> TYPE findView(int id) {
        return activity.findView(id);
    }

    /**
     * Must be called after the layout is set, since it begins by looking up the views. The final
     * three calls set the locked starting state, which lasts until the video first finishes
     * buffering.
     */
    public void setupListeners() {
        this.findViews();
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvaluateClick();
            }
        });
        nextCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextCaption();
            }
        });
        lastCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreviousCaption();
            }
        });

        this.controlView.setOnClickPlayOriginalListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the play-record animation before the listener starts the original, so both
                // buttons are not shown as playing at once.
                playRecordAnim.onResult(false);
                listener.onPlayOriginalClick();
            }
        });
        this.controlView.setOnClickRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecordClick();
            }
        });
        this.controlView.setOnClickPlayRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayRecordClick();
            }
        });
        this.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreviewClick();
            }
        });

        // true for setAlpha locks the buttons and half-dims the caption arrows; the first
        // buffering end in playVideo unlocks them.
        setRecordButtonsClickable(false, true);
        setButtonEnabled(previewButton, false);
        setEvaluateEnabled(false);
    }

    /**
     * setAlpha true uses setClickable and false uses setClickableWithOutAlpha on all three record
     * buttons. The same pair then goes to setNavigationEnabled, where clickable false with
     * setAlpha true dims the caption arrows to half opacity.
     */
    public void setRecordButtonsClickable(boolean clickable, boolean setAlpha) {
        if (setAlpha) {
            this.controlView.playOriginalButton.setClickable(clickable);
            this.controlView.recordButton.setClickable(clickable);
            this.controlView.playRecordButton.setClickable(clickable);
        } else {
            this.controlView.playOriginalButton.setClickableWithOutAlpha(clickable);
            this.controlView.recordButton.setClickableWithOutAlpha(clickable);
            this.controlView.playRecordButton.setClickableWithOutAlpha(clickable);
        }

        setNavigationEnabled(clickable, setAlpha);
    }

    public void setPlayRecordEnabled(boolean enabled) {
        this.controlView.setPlayRecordEnable(enabled);
    }

    public void findViews() {
        this.recordParent = findView(R.id.video_dubbing_record_parent);
        this.controlView = findView(R.id.video_dubbing_record_controller);
        // The skin drawable is cast to AnimationDrawable, so the skinned resource must be an
        // animation drawable or this throws.
        AnimationDrawable playAnim = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_dub_recordbar_record);
        recordAnim = new AnimatedBackgroundController(this.controlView.recordButton, playAnim, R.drawable.btn_dub_record);

        AnimationDrawable playListenAnim = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_dub_recordbar_play_record);
        playRecordAnim = new AnimatedBackgroundController(this.controlView.playRecordButton, playListenAnim, R.drawable.btn_dub_listen_n);

        this.videoPlayer = findView(R.id.video_dubbing_videoplayer);
        // A new player is created on each findViews call; playVideo opens files on it.
        player = new ExoPlayerExecutor();
        this.captionViewPager = findView(R.id.video_dubbing_caption_vp);
        this.progressBar = findView(R.id.video_dubbing_record_item_duration_pgbar);

        this.evaluateButton = findView(R.id.video_dubbing_evaluate_tv);
        // Chinese uses font_text_t4 and other languages use
        // font_text_t7.
        this.evaluateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(AppGlobals.kidsSetting.language == eLan.ch ? evaluateButton.getContext() :
                evaluateButton.getContext(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 :
                R.dimen.font_text_t7));

        this.lastCaption = findView(R.id.video_dubbing_last_caption_tv);
        this.nextCaption = findView(R.id.video_dubbing_next_caption_tv);
        // Both caption arrows start hidden.
        this.nextCaption.setVisibility(View.INVISIBLE);
        this.lastCaption.setVisibility(View.INVISIBLE);

        this.previewButton = findView(R.id.video_dubbing_previwe_btn);
        // Sized by language like the evaluate button: Chinese gets font_text_t2 and other
        // languages get font_text_t3.
        this.previewButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(AppGlobals.kidsSetting.language == eLan.ch ? previewButton.getContext() :
                previewButton.getContext(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t2 :
                R.dimen.font_text_t3));


        this.pageText = findView(R.id.video_dubbing_page_tv);
        this.pageController = findView(R.id.video_dubbing_page_controller);
        this.dubDoneController = findView(R.id.video_dubbing_dub_done_controller);
        // Evaluate is visible only when the assess types and the subject allow it; INVISIBLE keeps
        // its slot in the layout.
        this.evaluateButton.setVisibility(isEvaluateSupported() ? View.VISIBLE : View.INVISIBLE);

        this.recordingImage = (ImageView) findView(R.id.video_dubbing_recording_imgv);
        SkinFacade.setImageViewSrc(this.recordingImage, R.drawable.ls_icon_read_speak);

        View backModify = findView(R.id.video_dubbing_back_modify_btn);
        View commit = findView(R.id.video_dubbing_commit_btn);
        backModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackModifyClick();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommitClick();
            }
        });

        View backButton = findView(R.id.video_dubbing_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }

    /**
     * Moves the pager, which hides itself for an out-of-range index, then refreshes the page
     * label.
     */
    public void setCaptionPage(int index, int pageCount) {
        this.dubCaptionPager.setCurrentPage(index);
        this.updatePage(index, pageCount);
    }

    public void updatePage(int index, int pageCount) {
        // With no pages the preview button is hidden and the label is left as it was. Otherwise
        // the label is one-based, e.g. index 0 of 12 shows "1/12".
        if (pageCount == 0) {
            this.previewButton.setVisibility(View.INVISIBLE);
        } else {
            this.pageText.setText(String.format("%d/%d", index + 1, pageCount));
        }
    }

    /**
     * Only toggles the player view through activate and deactivate; the player itself is not
     * started or paused here.
     */
    public void setVideoPlaying(boolean isPlaying) {
        if (isPlaying) {
            this.videoPlayer.activate();
        } else {
            this.videoPlayer.deactivate();
        }
    }

    public void playVideo(String url) {
        // Resetting the flags and locking the record controls before reopening makes the buffering
        // callbacks below treat this as a new first load.
        loadPending = false;
        hasPlayedOnce = false;
        setVideoPlaying(false);
        setRecordButtonsClickable(false, true);
        // Releases any earlier playback before opening the new url on the same executor.
        player.releasePlayer();
        player.openFile(activity, videoPlayer, url);
        player.setLoadingListener(new PlayerCallbacks.LoadingListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }
        });

        player.setCompletionListener(new PlayerCallbacks.CompletionListener() {
            @Override
            public void onCompletion() {
                listener.onPlayCompleted();
            }
        });

        player.setBufferingListener(new PlayerCallbacks.BufferingListener() {
            @Override
            public void onBufferingStarted() {
                // The dialog shows on the first load and after a requested restart, but not when
                // playback rebuffers in between.
                if (!VideoDubbingView.this.hasPlayedOnce || VideoDubbingView.this.restartRequested) {
                    showLoading();
                }
            }

            @Override
            public void onBufferingEnded() {
                // The first finished buffering unlocks the record controls
                if (!VideoDubbingView.this.hasPlayedOnce) {
                    // First buffering end: hides the dialog, unlocks the record controls and tells
                    // the activity the video is ready. The cast means this view works only inside
                    // VideoDubbingActivity.
                    hideLoading();
                    if (VideoDubbingView.this.controlView != null) {
                        VideoDubbingView.this.setRecordButtonsClickable(true, true);
                        ((VideoDubbingActivity) VideoDubbingView.this.activity).onVideoReady();
                    }
                }

                // A restart's buffering end also hides the dialog. Both flags are then updated, so
                // later rebuffering shows no dialog until another restart is requested.
                if (VideoDubbingView.this.restartRequested) {
                    hideLoading();
                }

                hasPlayedOnce = true;
                restartRequested = false;
            }
        });
        // Sound is turned on for each newly opened video, whatever setPlayerMuted set before.
        player.setMuted(false);
    }

    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    public void setCaptionVisibility(boolean lastVisibility, boolean nextVisibility) {
        this.lastCaption.setVisibility(lastVisibility ? View.INVISIBLE : View.VISIBLE);
        this.nextCaption.setVisibility(nextVisibility ? View.INVISIBLE : View.VISIBLE);
    }

    public void pausePlayer() {
        this.player.play();
    }

    /**
     * Pauses the player and returns the play-original button to its play look.
     */
    public void stopPlayer() {
        this.player.pause();
        this.resetPlayButton();
    }

    /**
     * Checks the player for null, so it returns false before findViews has created it.
     */
    public boolean isPlayerPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    public void seekTo(long currentPosition) {
        // The position is passed straight to the player, and each seek is logged.
        this.player.seekTo(currentPosition);
        Log.i("VideoDubbingView", "seekTo: " + currentPosition);
    }

    public void resetPlayButton() {
        // The selected flag tracks whether the button shows pause; when it is not selected,
        // nothing needs to change.
        if (controlView.playOriginalButton.isSelected() != true) {
            return;
        }

        this.controlView.playOriginalButton.setSelected(false);
        SkinFacade.setViewBackgroundDrawable(this.controlView.playOriginalButton, R.drawable.btn_dub_play);
    }

    public void showPauseButton() {
        // Counterpart of resetPlayButton: selected true means the pause drawable is shown, so a
        // second call does nothing.
        if (controlView.playOriginalButton.isSelected() == true) {
            return;
        }
        this.controlView.playOriginalButton.setSelected(true);
        SkinFacade.setViewBackgroundDrawable(this.controlView.playOriginalButton, R.drawable.btn_dub_pause);
    }

    public void setRestartRequested(boolean isRestart) {
        this.restartRequested = isRestart;
    }

    public void disableRecording() {
        // Resets the progress bar to 0 of 100 and locks pager swiping, both playback buttons and
        // the caption arrows; the record button is left as it is.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.captionViewPager.setCanScroll(false);
        SkinFacade.setViewBackgroundDrawable(this.controlView.playOriginalButton, R.drawable.btn_dub_play);
        this.controlView.playOriginalButton.setClickable(false);
        this.controlView.playRecordButton.setClickable(false);
        setNavigationEnabled(false, true);
    }

    public void startRecording() {
        // The record button is locked without changing its look while its recording animation runs
        // and the progress bar shows.
        this.controlView.recordButton.setClickableWithOutAlpha(false);
        this.progressBar.setVisibility(View.VISIBLE);
        this.recordAnim.onResult(true);
    }

    public void enableRecording() {
        // Undoes disableRecording and startRecording: unlocks all three buttons, the arrows and
        // swiping, and stops the record animation.
        SkinFacade.setViewBackgroundDrawable(this.controlView.playOriginalButton, R.drawable.btn_dub_play);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.captionViewPager.setCanScroll(true);
        this.controlView.playOriginalButton.setClickable(true);
        this.controlView.recordButton.setClickable(true);
        this.controlView.playRecordButton.setClickable(true);
        this.recordAnim.onResult(false);
        setNavigationEnabled(true, true);
    }

    public long getDuration() {
        return this.player.getDuration();
    }

    public void setPlayerMuted(boolean muted) {
        this.player.setMuted(muted);
    }

    public void resetPlayIcon() {
        // Sets the play drawable without clearing the selected flag, unlike resetPlayButton, so a
        // later showPauseButton returns early while the flag is still set.
        SkinFacade.setViewBackgroundDrawable(this.controlView.playOriginalButton, R.drawable.btn_dub_play);
    }

    public void startPlayRecordAnim() {
        this.playRecordAnim.onResult(true);
    }

    public void stopPlayRecordAnim() {
        this.playRecordAnim.onResult(false);
    }

    /**
     * At the first caption the previous arrow is disabled, at the last the next arrow.
     */
    public void setNavigationBounds(boolean atFirst, boolean atLast) {
        // A disabled arrow is dimmed to half opacity; a later setNavigationEnabled overrides both
        // the enabled state and the alpha.
        lastCaption.setEnabled(!atFirst);
        lastCaption.setAlpha(atFirst ? 0.5f : 1.0f);
        nextCaption.setEnabled(!atLast);
        nextCaption.setAlpha(atLast ? 0.5f : 1.0f);
    }

    public boolean isEvaluateSupported() {
        // Both assess types must be below 2, tested through their maximum, and the subject must
        // allow dub evaluation. For example, types 1 and 2 give a maximum of 2, so evaluation is
        // off.
        return Math.max(AppGlobals.runtimeConfig.assessType, AppGlobals.userSession.institution.assessType) < 2 && AppGlobals.subjectConfig.isDubSupportEvaluate;
    }

    public void setEvaluateEnabled(boolean enable) {
        // When evaluation is not supported the button is left untouched; findViews has already
        // made it invisible.
        if (!isEvaluateSupported()) {
            return;
        }
        this.evaluateButton.setEnabled(enable);
        if (enable) {
            this.evaluateButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.btn_dub_n));
        } else {
            this.evaluateButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.btn_dub_disabled));
        }
    }

    /**
     * Reset by playVideo and set by every buffering end; while false, a buffering start shows the
     * loading dialog.
     */
    private boolean hasPlayedOnce;
    private boolean loadPending;


    /**
     * Also controls pager swiping, so disabling navigation stops both the arrows and swipes. Alpha
     * drops to 0.5 only when disabling with setAlpha; enabling, or disabling without alpha,
     * restores full opacity.
     */
    private void setNavigationEnabled(boolean enabled, boolean setAlpha) {
        lastCaption.setEnabled(enabled);
        nextCaption.setEnabled(enabled);
        if ((enabled == false) && setAlpha) {
            lastCaption.setAlpha(0.5f);
            nextCaption.setAlpha(0.5f);
        } else {
            lastCaption.setAlpha(1.0f);
            nextCaption.setAlpha(1.0f);
        }
        captionViewPager.setCanScroll(enabled);
    }

    public void setEvaluateScore(float score) {
        // The score is truncated, not rounded: 87.9 shows as 87 followed by the skin's score unit
        // string.
        evaluateButton.setText(String.format("%d%s", (int) score, SkinFacade.getSkinString(R.string.description_fen)));
    }

    public void showEvaluateLabel() {
        evaluateButton.setText(SkinFacade.getSkinString(R.string.button_evaluate));
    }

    public void showNormalControls() {
        // Leaves the done state: shows the page label, the record row and the page controls, hides
        // the done controls and deactivates the player view.
        pageText.setVisibility(View.VISIBLE);
        recordParent.setVisibility(View.VISIBLE);
        pageController.setVisibility(View.VISIBLE);
        dubDoneController.setVisibility(View.GONE);

        previewButton.setVisibility(View.VISIBLE);
        controlView.playOriginalButton.setClickable(true);
        controlView.recordButton.setClickable(true);
        controlView.playRecordButton.setClickable(true);

        evaluateButton.setVisibility(isEvaluateSupported() ? View.VISIBLE : View.INVISIBLE);
        videoPlayer.deactivate();
    }

    public void showDubDoneState() {
        // Finished-dubbing layout: hides the recording, preview and page controls, shows the done
        // controls and activates the player view.
        pageText.setVisibility(View.INVISIBLE);
        recordParent.setVisibility(View.GONE);
        controlView.playOriginalButton.setClickable(false);
        controlView.recordButton.setClickable(false);
        controlView.playRecordButton.setClickable(false);
        previewButton.setVisibility(View.GONE);
        pageController.setVisibility(View.GONE);
        dubDoneController.setVisibility(View.VISIBLE);
        evaluateButton.setVisibility(View.INVISIBLE);
        pausePlayer();
        videoPlayer.activate();
    }

    /**
     * Posted to the UI thread so player callbacks can call it. Each call dismisses a dialog still
     * showing and creates a new one, which is the one hideLoading dismisses.
     */
    public void showLoading() {
        // After release the activity is null, so showing becomes a no-op.
        if(activity == null) return;
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new SpinnerLoadingDialog(activity);
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        if(activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that exists but is no longer showing is kept, not cleared; the next
                // showLoading replaces it.
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    protected void resumePlayer() {
        if(player != null) {
            // Clearing the restart flag means buffering after resume shows no dialog once
            // hasPlayedOnce is true.
            restartRequested = false;
            this.hideLoading();
            player.resumePlayback();
        }
    }

    protected void onPausePlayback() {
        if(player != null) {
            restartRequested = false;
            // Suspends playback, hides the dialog and returns the play button to its play state.
            player.suspendPlayback();
            this.hideLoading();
            resetPlayButton();
        }
    }

    protected void onStopPlayback() {
        if(player != null) {
            restartRequested = false;
            this.hideLoading();
            player.suspendPlayback();
            resetPlayButton();
            // Unlike onPausePlayback, this also sets the play drawable when the selected flag was
            // already false.
            SkinFacade.setViewBackgroundDrawable(controlView.playOriginalButton,
                    R.drawable.btn_dub_play);
        }
    }

    protected void release() {
        if(player != null) {
            this.player.releasePlayer();
        }
        // hideLoading checks activity before it is set to null below, so the dialog is still
        // dismissed.
        this.hideLoading();
        activity = null;
        videoPlayer = null;
    }

    public void fadeOutRecordingIcon() {
        // Cancels a view animation still attached to the icon before starting the property fade.
        if (recordingImage.getAnimation() != null) {
            recordingImage.getAnimation().cancel();
        }
        // Fades alpha from 1 to 0 over 1000 ms with accelerating speed. The icon is made visible
        // when the fade starts and GONE when it ends or is cancelled; each call starts again from
        // alpha 1.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(recordingImage, "alpha", 1, 0);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                recordingImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recordingImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                recordingImage.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    public void setButtonEnabled(TextView textView, boolean enabled) {
        // Null-safe. Sets the enabled state, clickability and skin background together, so the
        // button's look always matches whether it can be used.
        if(textView != null) {
            textView.setEnabled(enabled);
            textView.setClickable(enabled);
            if (enabled) {
                textView.setBackground(SkinFacade.getSkinDrawable(R.drawable.btn_dub_n));
            } else {
                textView.setBackground(SkinFacade.getSkinDrawable(R.drawable.btn_dub_disabled));
            }
        }
    }
}
