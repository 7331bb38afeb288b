/*
 * Represents one track that holds its path, position and configured duration and forwards play,
 * pause, stop, seek, mute and speed requests to the app-wide AudioController, passing itself as
 * the item. The controller reports back through onStatusChanged, nextPath and onStopped; these
 * update the track's own position and status and relay to its PlayerCallback, while the
 * PlaybackListener hears play, pause and stop. A seeking flag and an enabled flag decide which
 * status reports are accepted.
 */
package com.quanevan.tyty.common.model.audioplayer;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public class AudioTrack2 implements PlayableItem {
    private String path;
    /**
     * duration is the value given to configure, not the media length;
     * MediaPlayerController.startProgressTimer hands it to its scheduler as the report interval,
     * and zero or less gives a single report. getTrackLength returns the media length.
     */
    private int position, duration;

    private PlayerCallback callback;
    private PlaybackListener listener;

    private ePlayerStatus status = ePlayerStatus.Stop;
    private boolean seeking = false;
    private boolean muted = false;

    /**
     * Copied from AppGlobals.audioPlayer when the track is built, so a later change to that global
     * does not reach existing tracks.
     */
    public AudioController player = AppGlobals.audioPlayer;
    private boolean enabled = true;

    public AudioTrack2() {

    }

    public AudioTrack2(String path, PlayerCallback callback, int duration) {
        configure(path, callback, duration);
    }

    public void configure(String path, PlayerCallback callback, int duration) {
        this.callback = callback;
        this.path = path;
        this.duration = duration;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    private void setSeeking(boolean seeking) {
        // The instance lock makes a change to seeking visible to status reports that arrive on
        // another thread.
        synchronized (this) {
            this.seeking = seeking;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isSeeking() {
        synchronized (this) {
            return this.seeking;
        }
    }

    public void play() {
        this.status = ePlayerStatus.Playing;

        if (this.listener != null) {
            this.listener.onPlay();
        }
        if (this.player != null) {
            this.player.play(this);

            // play can build a new underlying player, so the stored mute state is applied again
            // after every play.
            if (this.muted) {
                this.player.mute();
            } else {
                this.player.unmute();
            }
        }
    }

    public void pause() {
        this.status = ePlayerStatus.Pause;

        if (this.listener != null) {
            this.listener.onPause();
        }
        if (this.player != null) {
            this.player.pause(this);
        }
    }

    public void stop() {
        this.status = ePlayerStatus.Stop;

        if (this.listener != null) {
            this.listener.onStop();
        }
        if (this.player != null) {
            this.player.stop(this);
        }
    }

    public void playFrom(int position) {
        // While play runs, status reports are ignored, including the one sent right after start
        // that can still carry the pre-seek position, so they cannot overwrite the requested
        // position; finally clears the flag even if play throws.
        setSeeking(true);
        try {
            this.position = position;
            play();
        } finally {
            setSeeking(false);
        }
    }

    public int getCurrentPosition() {
        return this.position;
    }

    public void mute() {
        this.muted = true;

        if (this.player != null) {
            this.player.mute();
        }
    }

    public void unmute() {
        this.muted = false;

        if (this.player != null) {
            this.player.unmute();
        }
    }

    public void detachCallback(){
        // Only a MediaPlayerController has its callback cleared; any other controller is left
        // unchanged.
        if(this.player instanceof MediaPlayerController){
            ((MediaPlayerController) this.player).setCallback(null);
        }
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    public void seekTo(int position) {
        setSeeking(true);
        this.position = position;

        if (this.player != null) {
            this.player.seekToPosition(this);
        }
        setSeeking(false);
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public void onStatusChanged(int position, ePlayerStatus status) {
        // Reports are dropped while seeking or disabled; otherwise the track takes the reported
        // position and status before its callback hears them.
        if (isSeeking()) return;

        if (!enabled) return;

        this.position = position;
        this.status = status;
        if (this.callback != null) {
            this.callback.onStatusChanged(position, status);
        }
    }

    @Override
    public String nextPath() {
        if (this.listener != null) {
            this.listener.onStop();
        }

        if (this.callback != null) {
            // A null path leaves the current path in place but is still returned, and the callback
            // is told Stop either way.
            String path = this.callback.nextPath();
            if (path != null) {
                this.path = path;
            }


            this.callback.onStatusChanged(this.position, ePlayerStatus.Stop);
            return path;
        } else {
            status = ePlayerStatus.Stop;
            return null;
        }
    }

    @Override
    public void onStopped() {
        if (this.listener != null) {
            this.listener.onStop();
        }

        // Without a callback the listener still hears the stop, but status keeps its old value.
        if (this.callback != null) {
            this.callback.onStatusChanged(this.position, ePlayerStatus.Stop);
            this.status = ePlayerStatus.Stop;
            this.callback.onStopped();
        }
    }

    public ePlayerStatus getStatus() {
        return this.status;
    }

    /**
     * Returns the loaded media's length from the controller, unlike getDuration; returns 0 when
     * there is no player.
     */
    public int getTrackLength() {
        if(this.player != null) {
            return this.player.getDuration();
        }

        return 0;
    }

    public void setPlaybackSpeed(float speed, String audioPath) {
        this.player.setPlaybackSpeed(speed, audioPath);

    }

    public boolean isFinished() {
        return this.player.isEnded();
    }

    public void release() {
        // stop runs first because the controller stops only its current item, and clearCallback
        // removes that item.
        stop();
        this.player.clearCallback();
    }
}
