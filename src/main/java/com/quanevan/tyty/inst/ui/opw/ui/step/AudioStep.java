/*
 * Plays one page's audio track inside a pager of course pages and keeps its on-screen controls in
 * step with the player. The constructor connects an AudioTrack2 to a PlaybackListenerGroup. That
 * group passes play, pause and stop events to the caller's listener and to this step's own
 * handlers, which swap the play icon, spin the cover image and swing the control bar. bindView
 * runs after the constructor and hooks the seekbar, time labels and play button to the player,
 * while lastProgress carries the resume point between pauses, seeks and the next togglePlayback.
 * Selecting another pager page stops the player, onPause pauses it and onDestroy2 releases it.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlaybackListener;
import com.quanevan.tyty.common.model.audioplayer.PlaybackListenerGroup;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AudioStep extends DoodleStep {
    private ViewPager pager;
    private View controlBar;
    /**
     * Cover image that startRotation spins while audio plays and pauseRotation holds still.
     */
    private ImageView audioPlayImage;
    private AudioTrack2 audioPlayer;
    private ImageView playButton;
    private VolumeController volumeController;
    /**
     * Slides the bottom media bar in and out when the page is tapped; bindView gives it its
     * target.
     */
    private SlideToggler mediaBarController;

    /**
     * position is the pager index of this step's page; the page-change listener below compares
     * every newly selected index against it.
     */
    public AudioStep(int position, ViewPager tabFragment, PlaybackListener type, VolumeController vc, StepCallback callback) {
        super(callback);
        pager = tabFragment;
        audioPlayer = new AudioTrack2();

        volumeController = vc;
        mediaBarController = new SlideToggler(callback);
        // Both the caller's listener and this step's UI listener are registered, so a single
        // player event reaches both.
        playerController = new PlaybackListenerGroup();
        playerController.addListener(type);
        playerController.addListener(new PlaybackListener() {
            @Override
            public void onPlay() {
                showPlayingState();
            }

            @Override
            public void onPause() {
                showPausedState();
            }

            @Override
            public void onStop() {
                AudioStep.this.onStopped();
            }
        });
        audioPlayer.setListener(playerController);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position1) {
                // Moving to any other index stops playback; a selection of this same index leaves
                // the player as it is.
                if (position != position1) {
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The listener stays on the pager until onDestroy2 removes it.
        pager.addOnPageChangeListener(pageChangeListener);


    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.course_show_audio, group, false);
    }

    private ViewPager.OnPageChangeListener pageChangeListener;
    private PlaybackListenerGroup playerController;

    private View bottomBar;

    /**
     * Gates the control-bar tilt set up in bindView and both swing animations.
     */
    private boolean animationEnabled = true;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Tilt in degrees of the control bar while paused; showControlBar swings from it to 0 and
     * hideControlBar back to it.
     */
    private float rotationAngle = -30f;

    /**
     * Resume point in milliseconds for togglePlayback. It is set on pause, on a tap on the bar and
     * when a drag ends.
     */
    private long lastProgress;
    /**
     * Last text posted by updateTimeLabel, kept so an identical label is not posted again.
     */
    private String lastTimeText = "";
    private boolean hasPendingSeek = false;

    @Override
    public void bindView(View view, int position, OpwPage page, WhiteboardSessionManager params) {
        super.bindView(view, position, page, params);
        audioPlayImage = ((ImageView) view.findViewById(R.id.audio_play_img));


        bottomBar = view.findViewById(R.id.media_bottom_bar);
        controlBar = view.findViewById(R.id.img_audio_control_bar);
        playButton = (ImageView) view.findViewById(R.id.bar_play_media_btn);
        LSSeekBar progressBar = (LSSeekBar) view.findViewById(R.id.bar_media_seekbar);

        mediaBarController.setTarget(bottomBar);
        //点到view 控制音量栏消失
        View volumeBar = view.findViewById(R.id.media_volume_bar);

        // A tap anywhere on the page closes the volume bar and toggles the bottom media bar.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeBar.setVisibility(View.GONE);
                mediaBarController.toggle();
            }
        });

        if (animationEnabled) {
            // Posted so it runs after layout, when controlBar has a width and getPivotX gives a
            // real pivot; the bar then rests tilted by rotationAngle, the same pose hideControlBar
            // ends in.
            controlBar.post(new Runnable() {
                @Override
                public void run() {
                    if (controlBar == null)
                        return;
                    controlBar.setPivotX(getPivotX());
                    controlBar.setPivotY(0);
                    controlBar.setRotation(rotationAngle);
                }
            });
        }
        // Without page data the tap handler and control-bar tilt are already set, but the volume
        // controls, labels, seekbar and player stay unconfigured.
        if (page == null) {
            return;
        }
        VolumeController.bindVolumeControls(view, volumeController);

        progressBar.setProgressColor(SkinFacade.getSkinColorId(R.color.ls_color_audio_player_title));
        progressBar.setProgressLineColor(SkinFacade.getSkinColorId(R.color.ls_color_3_5_alpha_white));

        final TextView playedTime = ((TextView) view.findViewById(R.id.bar_media_played_time));
        TextView totalTime = ((TextView) view.findViewById(R.id.media_total_time));

        playedTime.setText("00:00:00");

        AppGlobals.contentObserver.showOriginalPlain(page.getAudioUrl(), audioPlayImage);


        // The duration in milliseconds sets both the total-time label and the seekbar maximum, so
        // seekbar progress is a position in milliseconds; for example 125000 is shown as 00:02:05.
        int duration = AppHelper.getAudioDuration(page.getAudioInfo().getAudioUrl());
        totalTime.setText(formatTime(duration));
        progressBar.setMax(duration);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        progressBar.setProgress(0);
        // Each status update moves the bar and the played-time label to the reported position.
        audioPlayer.configure(page.getAudioInfo().getAudioUrl(), new PlayerCallback() {
            @Override
            public void onStatusChanged(int progress, ePlayerStatus status) {
                progressBar.setProgress(progress);
                playedTime.setText(formatTime(progress));
            }

            @Override
            public String nextPath() {
                // Puts the bar back at the start and supplies no next path.
                progressBar.setProgress(0);
                return null;
            }

            @Override
            public void onStopped() {

            }
        }, 100);
        // Leaves the player stopped at position 0, matching the bar at 0 and the 00:00:00 label
        // set above.
        audioPlayer.stop();
        audioPlayer.seekTo(0);
        //点击进度条 进度跳转
        progressBar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int progress) {
                audioPlayer.seekTo(progress);
                // Recording the tapped point here makes the next togglePlayback resume from it
                // instead of from an older position.
                lastProgress = progress;
                updateTimeLabel(playedTime, progress);
            }
        });
        progressBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act: while playing, playFrom restarts from the new point,
                // otherwise the player only seeks, so dragging never starts a paused track.
                if (fromUser) {
                    if (audioPlayer.getStatus() == ePlayerStatus.Playing) {
                        audioPlayer.playFrom(progress);
                    } else {
                        audioPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // Applies the final position on release and stores it in lastProgress as the
                // resume point for togglePlayback.
                if (audioPlayer.getStatus() == ePlayerStatus.Playing) {
                    audioPlayer.playFrom(seekBar.getProgress());
                } else {
                    audioPlayer.seekTo(seekBar.getProgress());
                }
                lastProgress = seekBar.getProgress();

            }
        });

    }

    /**
     * Formats the position on the shared thread pool and posts the text to the main handler, since
     * a TextView is changed on the main thread; a text equal to the last one posted is skipped, so
     * 1000 ms and then 1400 ms post 00:00:01 only once.
     */
    private void updateTimeLabel(final TextView t, final int position) {

        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String s = formatTime(position);
                if (lastTimeText.equals(s)) {
                    return;
                }
                lastTimeText = s;
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        t.setText(s);
                    }
                });
            }
        });


    }


    @Override
    public void refresh() {
        super.bindView(rootView, position, stepData, params);
    }

    /**
     * Returns true when it starts playback and false when it pauses. A finished track starts over
     * with play; otherwise playback resumes at lastProgress, which stays 0 until a pause or seek
     * sets it.
     */
    public boolean togglePlayback() {
        ePlayerStatus status = audioPlayer.getStatus();
        if (status != ePlayerStatus.Playing) {
            if (audioPlayer.isFinished()) {
                audioPlayer.play();
            } else {
                audioPlayer.playFrom((int) lastProgress);
            }

            return true;
        } else {
            //停止了
            lastProgress = audioPlayer.getCurrentPosition();
            audioPlayer.pause();
            return false;
        }
    }

    private void showPlayingState() {
        playButton.setImageResource(R.drawable.ls_course_play_icon);
        startRotation();
        showControlBar();
    }

    private void onStopped() {
        showPausedState();
    }

    private void showPausedState() {
        playButton.setImageResource(R.drawable.ls_course_bigplay);
        pauseRotation();
        hideControlBar();
    }

    /**
     * Renders milliseconds as hours, minutes and seconds in a zone with no offset, so the value
     * reads as a duration and not a local clock time: 3723000 gives 01:02:03.
     */
    private String formatTime(int milliseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(milliseconds);
    }


    /**
     * The first call builds a linear, endlessly repeating turn of 360 degrees every 20 seconds;
     * later calls resume it from its paused angle on API 19 and up and restart it on older
     * versions.
     */
    private void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(audioPlayImage, "rotation", 0f, 360f);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimator.setInterpolator(interpolator);
            rotateAnimator.setDuration(20000L);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }


        }
    }

    /**
     * API 19 and up pause in place; older versions cancel instead, so the next startRotation
     * begins again at 0 degrees.
     */
    private void pauseRotation() {
        if (rotateAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.pause();
            } else {
                rotateAnimator.cancel();
            }
        }
    }

    /**
     * Two thirds across the bar, for example 200 for a bar 300 pixels wide; getWidth is 0 before
     * layout, which is why bindView posts its first use.
     */
    private float getPivotX() {
        return controlBar.getWidth() / 3f * 2f;
    }

    /**
     * Swings the bar from rotationAngle to upright in 300 ms about a point on its top edge. The
     * pivot is set only when the animator is first made, so the width measured at that moment is
     * the one that stays.
     */
    private void showControlBar() {
        if (!animationEnabled) {
            return;
        }
        if (showAnimator == null) {
            controlBar.setPivotX(getPivotX());
            controlBar.setPivotY(0);
            showAnimator = ObjectAnimator.ofFloat(controlBar, "rotation", rotationAngle, 0f);
            showAnimator.setDuration(300L);
        }
        showAnimator.start();
    }

    /**
     * Mirror of showControlBar: upright to rotationAngle in 300 ms, with the pivot likewise fixed
     * on first use.
     */
    private void hideControlBar() {
        if (!animationEnabled) {
            return;
        }
        if (hideAnimator == null) {
            controlBar.setPivotX(getPivotX());
            controlBar.setPivotY(0);
            hideAnimator = ObjectAnimator.ofFloat(controlBar, "rotation", 0f, rotationAngle);
            hideAnimator.setDuration(300L);
        }
        hideAnimator.start();
    }


    /**
     * Keeps the current position in lastProgress before pausing, so togglePlayback later picks up
     * from the same point.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioTrack2 player = audioPlayer;
        if (null != player) {
            lastProgress = player.getCurrentPosition();
            audioPlayer.pause();
        }


    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        pager.removeOnPageChangeListener(pageChangeListener);

        AudioTrack2 player = audioPlayer;
        if (player != null) {
            player.stop();
            player.release();
            playerController.clearListeners();
            player.setListener(null);
        }

    }
}
