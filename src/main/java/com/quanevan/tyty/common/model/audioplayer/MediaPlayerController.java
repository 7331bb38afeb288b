/*
 * Drives one Android MediaPlayer, through MediaPlayerWrapper, for a single current PlayableItem
 * stored as callback. play switches items: it notifies the old item, rebuilds the player when the
 * item changed, seeks if the position is more than 100 ms off, starts, and launches a timer that
 * reports position back to the item. The switching flag, held under the instance lock, mutes
 * completion handling and timer reports while play runs. On natural completion the controller
 * marks itself ended, reports Stop and asks the item for its next path.
 */
package com.quanevan.tyty.common.model.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppHelper;

public class MediaPlayerController implements AudioController {
    static final String logTag = AppHelper.getClassSimpleName(MediaPlayerController.class);

    private MediaPlayerApi mediaPlayer;
    private Context context;
    private PlayableItem callback;
    private TaskScheduler progressTimer;

    /**
     * Set for the whole of play; the completion listener and the timer task check it under the
     * lock and do nothing while it is set.
     */
    private boolean switching = false;
    private int duration = 0;
    private boolean seeking =false;
    /**
     * While set, completion handling and timer reports are skipped, because setPlaybackSpeed
     * reloads the media.
     */
    private boolean settingSpeed = false;


    /**
     * Set only by natural completion and cleared by startPlayer and release.
     */
    private boolean ended = false;
    private ePlayerStatus status = ePlayerStatus.Stop;


    public void setCallback(PlayableItem callback) {
        this.callback = callback;
    }

    public MediaPlayerController(Context context) {
        this.context = context;

    }

    /**
     * Stops and releases any existing player, then prepares a new one synchronously, caches its
     * duration and installs the completion listener before wrapping it. On an exception a player
     * that was not yet wrapped is released and mediaPlayer stays null, which play treats as
     * failure.
     */
    public void initAudio(String audioUrl) {
        Log.v("-----","initAudio path= "+audioUrl);
        MediaPlayer mPlayer = null;
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(audioUrl);
            mPlayer.prepare();

            this.duration = mPlayer.getDuration();

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Completion counts only during active playback by a current item, not while
                    // switching, stopped, paused or changing speed.
                    if (MediaPlayerController.this.isSwitching() == false
                            && MediaPlayerController.this.callback != null
                            && MediaPlayerController.this.status != ePlayerStatus.Stop
                            && MediaPlayerController.this.status != ePlayerStatus.Pause
                            && MediaPlayerController.this.settingSpeed == false) {

                        MediaPlayerController.this.status = ePlayerStatus.Stop;
                        MediaPlayerController.this.ended = true;
                        MediaPlayerController.this.callback.onStatusChanged(MediaPlayerController.this.mediaPlayer.getCurrentPosition(), ePlayerStatus.Stop);
                        // The item reports Stop first, then nextPath is called; its return value
                        // is discarded here.
                        MediaPlayerController.this.callback.nextPath();
                        Log.i(logTag,"--onCompletion--"+MediaPlayerController.this.mediaPlayer.getCurrentPosition());
                    }
                }
            });

            this.mediaPlayer = new MediaPlayerWrapper(mPlayer);

        } catch (Exception e) {
            e.printStackTrace();
            if (mPlayer != null && this.mediaPlayer == null) {
                mPlayer.release();
            }
        }
    }

    private void startPlayer() {
        this.status = ePlayerStatus.Playing;
        this.ended = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            // The position is reported straight after start.
            this.callback.onStatusChanged(this.mediaPlayer.getCurrentPosition(), this.status);
        }
    }

    private void stopPlayer() {
        if (this.mediaPlayer != null) {
            // Rewinding and pausing, instead of MediaPlayer.stop, keep the player prepared so a
            // later start works without preparing again; the progress timer is cancelled as well.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }

        this.status = ePlayerStatus.Stop;

        releaseTimer();
    }

    private void seekPlayer(int position) {
        if(this.mediaPlayer != null) {
            // Seeks only when more than 100 ms away; e.g. at 5000 a request for 5080 does nothing.
            if (Math.abs(this.mediaPlayer.getCurrentPosition() - position) > 100) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    private void pausePlayer() {
        this.status = ePlayerStatus.Pause;
        if(this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    public void setSwitching(boolean switching) {
        synchronized (this) {
            this.switching = switching;
        }
    }

    boolean isSwitching() {
        synchronized (this) {
            return this.switching;
        }
    }

    @Override
    public void play(final PlayableItem callback) {
        if (callback != null) {
            Log.v(logTag, String.format("play : %s, at time: %d", callback.getPath(), callback.getPosition()));
        }

        setSwitching(true);
        try {
            // When a different item takes over, the old one is told Pause and then onStopped.
            if (this.callback != null && callback != this.callback) {
                this.callback.onStatusChanged(this.mediaPlayer.getCurrentPosition(), ePlayerStatus.Pause);
                this.callback.onStopped();
            }

            if (callback == null) {
                setSwitching(false);
                stopPlayer();
                return;
            }

            // The same item reuses its player and current position; a new item or a missing player
            // means loading the item's path.
            if ((this.mediaPlayer == null) || (this.callback != callback) ) {
                initAudio(callback.getPath());
            }

            if (this.mediaPlayer == null) {
                setSwitching(false);
                stopPlayer();
                return;
            }

            // The item becomes current only after a player exists, so a failed load leaves the
            // previous item recorded.
            this.callback = callback;

            // When a seek is needed, the timer starts on seek completion while playback starts at
            // once; otherwise both start together.
            if (Math.abs(this.mediaPlayer.getCurrentPosition() - callback.getPosition()) > 100) {
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        startProgressTimer();
                    }
                });
                mediaPlayer.seekTo(callback.getPosition());

                startPlayer();
            } else {

                startPlayer();

                startProgressTimer();
            }
        } finally {
            setSwitching(false);
        }
    }

    void releaseTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel2();
            this.progressTimer = null;
        }
    }

    /**
     * The item's getDuration is passed to scheduleTask as the interval; a positive value replaces
     * any running timer, and zero or less sends one report with no timer.
     */
    void startProgressTimer() {
        if (this.callback != null) {
            if (this.callback.getDuration() > 0) {

                if (this.progressTimer != null) {
                    this.progressTimer.cancel2();
                }
                this.progressTimer = new TaskScheduler();

                this.progressTimer.scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks during a switch are skipped, not queued.
                        if (MediaPlayerController.this.isSwitching()) {
                            return;
                        }

                        if(MediaPlayerController.this.callback !=  null
                                && MediaPlayerController.this.status !=  ePlayerStatus.Stop
                                && MediaPlayerController.this.settingSpeed == false) {
                            Log.i(logTag,"--currentStatus--"+MediaPlayerController.this.status.toString()+"==totalTime--"+getDuration()+"==currentPosition==" +MediaPlayerController.this.mediaPlayer.getCurrentPosition()+
                                    "--updateStatusInterval--"+MediaPlayerController.this.callback.getDuration());
                            MediaPlayerController.this.callback.onStatusChanged(MediaPlayerController.this.mediaPlayer.getCurrentPosition(), MediaPlayerController.this.status);
                        }
                    }
                }, this.callback.getDuration());

            } else {
                this.callback.onStatusChanged(mediaPlayer.getCurrentPosition(), status);
            }
        }
    }

    public boolean isEnded() {
        return this.ended;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * pause and stop act only on the current item, so a stale track cannot halt another track's
     * playback.
     */
    public void pause(PlayableItem callback) {
        if (this.callback != null && this.callback == callback) {
            pausePlayer();
        }
    }

    @Override
    public void stop(PlayableItem callback) {
        if (this.callback != null && this.callback == callback) {
            stopPlayer();
        }
    }

    @Override
    public void stop() {
        stopPlayer();
    }

    @Override
    public void seekToPosition(PlayableItem callback) {
        // Seeks for whatever item is given, without checking that it is current.
        seekPlayer(callback.getPosition());
    }

    @Override
    public void release() {
        // Resets all playback state and notifies the item; after this, play loads the media again.
        this.ended = false;

        this.status = ePlayerStatus.Stop;
        if (this.callback != null) {
            this.callback.onStopped();
            this.callback = null;
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        releaseTimer();
    }

    @Override
    public void mute() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(0, 0);
        }
    }

    @Override
    public void unmute() {
        if (this.mediaPlayer != null) {
            // Volume follows the system music stream; e.g. level 5 of 15 gives 0.333 on both
            // channels, level 0 gives 0.1, and no audio service gives 1.
            AudioManager service = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (service != null) {
                int currentVol = service.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVol = service.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (currentVol ==0){
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }else {
                    mediaPlayer.setVolume(currentVol * 1.0f / maxVol, currentVol * 1.0f / maxVol);
                }
            } else {
                this.mediaPlayer.setVolume(1, 1);
            }
        }
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public void setPlaybackSpeed(float speed, String audioPath) {
        // The flag is raised only for the duration of this call.
        this.settingSpeed = true;
        this.mediaPlayer.setPlaybackSpeed(speed, audioPath);
        this.settingSpeed = false;
    }
}
