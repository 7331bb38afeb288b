/*
 * Plays one local audio file through AudioTrack2 and mirrors its state onto an optional ImageView
 * and TextView, while passing events on to an optional AudioActionListener. A constructor stores
 * the views and idle drawable, then load creates the player. The player's callback feeds
 * positions, remaining-time text and end or interruption events back through this class's own
 * AudioActionListener methods. Those methods drive the UI: onStop switches the image to the
 * running animation, onPlayAction stops it and restores the idle drawable, and onPlayUrl writes
 * the time text; each then forwards to the listener. The position field is shared: the callback
 * updates it and playFromPosition seeks to it, so pause followed by playFromPosition resumes where
 * playback stopped.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvanex.core.Logger2;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AudioPlayView implements AudioActionListener {

    private AudioTrack2 player;
    private ImageView imageView;
    private TextView textView;
    private AudioActionListener listener;
    private AnimationDrawable animation;

    /**
     * Full file length from AppHelper.getAudioDuration, which formatTime treats as milliseconds;
     * it stays 0 when the file is missing.
     */
    private int duration;
    /**
     * startTime and endTime bound a segment. Only the seven-argument constructor sets them, and
     * when endTime is not greater than startTime the whole file is used.
     */
    private int startTime;
    private int endTime;
    /**
     * Last time reported by the player callback and the point playFromPosition seeks to; restart,
     * stop and nextPath reset it to 0.
     */
    private int position;
    /**
     * playLooped sets loopEnd and looping, and they persist afterwards, so while looping stays
     * true any later playback pauses once the reported time reaches loopEnd.
     */
    private int loopEnd;
    /**
     * Idle length shown on the label, taken from computeRemaining.
     */
    private int totalTime;
    /**
     * Idle drawable that onPlayAction restores; 0 falls back to ls_shape_four.
     */
    private int resId = 0;


    private String path;
    private boolean looping;
    /**
     * Selects whether drawables go to the ImageView's source or to its background.
     */
    private boolean useImageSrc = false;

    /**
     * With no views, animation stays null, so only the listener receives events.
     */
    public AudioPlayView(AudioActionListener listener, String url) {
        this.listener = listener;
        load(url);
    }

    public AudioPlayView(ImageView imageView, TextView textView, String url) {
        this(imageView,textView,url,R.drawable.ls_shape_four,R.drawable.animate_audio_playing);
    }

    public AudioPlayView(ImageView imageView, TextView textView, String url, int imageRes, int animRes) {
        this.imageView = imageView;
        this.textView = textView;
        this.resId = imageRes;
        // useImageSrc is still false at this point, so this constructor always sets the
        // background.
        if (imageView != null){
            if (useImageSrc){
                SkinFacade.setImageViewSrc(imageView,imageRes);
            }else {
                SkinFacade.setViewBackground((View) imageView,imageRes);
            }
            // The playing animation is fetched only when an ImageView is given, which keeps
            // animation non-null whenever onStop finds imageView set.
            animation = (AnimationDrawable) SkinFacade.getSkinDrawable(animRes);
        }
        load(url);
    }

    public AudioPlayView(ImageView imageView, TextView textView, String url, int imageRes, int animRes, boolean isUseImageViewSrc) {
        // The flag is set first so that the drawable below goes to the chosen slot.
        this.useImageSrc = isUseImageViewSrc;
        this.imageView = imageView;
        this.textView = textView;
        this.resId = imageRes;
        if (imageView != null){
            if (useImageSrc){
                SkinFacade.setImageViewSrc(imageView,imageRes);
            }else {
                SkinFacade.setViewBackground((View) imageView,imageRes);
            }
            animation = (AnimationDrawable) SkinFacade.getSkinDrawable(animRes);
        }
        load(url);
    }

    public AudioPlayView(ImageView imageView, TextView textView, String url, int imageRes, int animRes, int startTime, int endTime) {
        this.imageView = imageView;
        this.textView = textView;
        this.resId = imageRes;
        // The range must be stored before load, because load computes totalTime from it.
        this.startTime = startTime;
        this.endTime = endTime;
        if (imageView != null){
            SkinFacade.setViewBackground((View) imageView,imageRes);
            animation = (AnimationDrawable) SkinFacade.getSkinDrawable(animRes);
        }
        load(url);
    }


    public String getPath() {
        return path;
    }

    /**
     * Returns the segment length when the range is valid, else the full duration. For example,
     * start 2000 and end 9000 give 7000, while 0 and 0 give duration.
     */
    private int computeRemaining(int start, int end) {
        if (end > start) {
            return end - start;
        } else {
            return duration;
        }
    }

    public void load(String path) {
        this.path = path;
        // A missing file leaves player null, so play, pause and stop do nothing and isPlaying
        // stays false; path is still stored.
        if (!new File(path).exists())
            return;
        this.duration = AppHelper.getAudioDuration(path);
        this.totalTime = computeRemaining(startTime, endTime);
        if (this.textView != null) {
            this.textView.setText(formatTime(totalTime));
        }

        player = new AudioTrack2(path, new PlayerCallback() {
            @Override
            public void onStatusChanged(int time, ePlayerStatus status) {
                position = time;

                // While not stopped, the label counts down to endTime when a range is set,
                // otherwise from totalTime. For example, totalTime 65000 and time 5000 give 60000,
                // shown as 1'0''.
                if (status != ePlayerStatus.Stop) {
                    if (endTime > startTime) {
                        onPlayUrl(formatTime(endTime - time));
                    } else {
                        onPlayUrl(formatTime(totalTime - time));
                    }
                }

                // Enforces the loop end set by playLooped.
                if (looping && time >= loopEnd) {
                    pause();
                }
            }

            @Override
            public void onStopped() {
                // An external stop returns the UI to idle and resets the label to the full length.
                onPlayAction(ePlayAudioActionType.onPauseByOtherPlayer);
                onPlayUrl(formatTime(AudioPlayView.this.totalTime));
            }

            @Override
            public String nextPath() {
                // Reaching the end rewinds to 0 and resets the label; returning null supplies no
                // following path.
                position = 0;
                onPlayAction(ePlayAudioActionType.onFinishPlayItem);
                onPlayUrl(formatTime(AudioPlayView.this.totalTime));
                return null;
            }
        }, 1000);
    }

    public void togglePlay() {
        // Only starts playback; if already playing, nothing happens. The old callback is detached
        // before restart plays again from 0.
        if (!isPlaying()) {
            if (player != null) {
                player.detachCallback();
            }
            restart();
        }
    }

    public boolean isPlaying() {
        return player != null && ePlayerStatus.Playing == player.getStatus();
    }

    public void stop() {
        if (player != null) {
            // pause acts only while playing, but the reset and the stop event run whenever a
            // player exists.
            pause();
            position = 0;
            onPlayAction(ePlayAudioActionType.stop);
            onPlayUrl(formatTime(totalTime));
        }
    }

    public void pause() {
        if (this.player != null) {
            // Position is not reset here, so playFromPosition later resumes from the last reported
            // time.
            if (ePlayerStatus.Playing == player.getStatus()) {
                player.stop();
                Logger2.debugObject(path);
                onPlayAction(ePlayAudioActionType.pause);
            }
        }
    }

    public void restart() {
        position = 0;
        Logger2.debugObject(path);
        playFromPosition();
    }

    public void playLooped(int loopStart, int loopEnd, boolean looping) {
        // Loop state is set before playing, so the first callbacks already check loopEnd.
        position = loopStart;
        this.loopEnd = loopEnd;
        this.looping = looping;

        if (player != null) {
            player.seekTo(loopStart);
            player.play();
            Logger2.debugObject(path);
            // onStop here starts the playing animation and notifies the listener.
            onStop();
        }
    }

    public void playFromPosition() {
        Logger2.debugObject(path);
        if (player != null) {
            player.seekTo(position);
            player.play();
            Logger2.debugObject(path);
            onStop();
        }
    }

    /**
     * Drops the view references so later callbacks no longer touch them; the player is kept and
     * the listener still receives events.
     */
    public void release() {
        if (isPlaying()) {
            stop();
        }

        imageView = null;
        textView = null;
        path = null;
    }

    // Formats milliseconds as N'' below one minute, otherwise as M'S''.
    public static String formatTime(int ms) {
        // Rounds to whole seconds. 59600 gives 60, shown as 1'0''; 65400 gives 1'5'' with no zero
        // padding; -400 rounds to 0 and gives 0''; -600 rounds to -1 and gives an empty string.
        int time = Math.round(ms / 1000.f);
        if (time < 0)
            return "";
        if (time < 60) {
            return String.format("%d''", time);
        }
        int min = time / 60;
        int sec = time % 60;
        return String.format("%d'%d''", min, sec);
    }

    //region AudioActionListener
    @Override
    public void onStop() {
        // The animation replaces the idle drawable in the same slot, source or background, and
        // then starts.
        if (imageView != null) {
            applyBackground();
            animation.start();
        }

        if (listener != null) {
            listener.onStop();
        }
    }

    private void applyBackground() {
        if (useImageSrc){
            imageView.setImageDrawable(animation);
        }else {
            imageView.setBackground(animation);
        }
    }

    @Override
    public void onPlayAction(ePlayAudioActionType actionType) {
        // Any playback event stops the animation and restores the idle drawable; with the
        // listener-only constructor, animation is null and the event is only forwarded.
        if (animation != null) {
            animation.stop();
            if (imageView != null) {
                if (this.resId != 0) {
                    if (useImageSrc){
                        SkinFacade.setImageViewSrc(imageView,resId);
                    }else {
                        SkinFacade.setViewBackgroundDrawable(imageView,resId);
                    }
                } else {
                    if (useImageSrc){
                        SkinFacade.setImageViewSrc(imageView,R.drawable.ls_shape_four);
                    }else {
                        SkinFacade.setViewBackgroundDrawable(imageView,R.drawable.ls_shape_four);
                    }
                }
            }
        }

        if (listener != null) {
            listener.onPlayAction(actionType);
        }
    }

    @Override
    public void onPlayUrl(String url) {
        if (textView != null) {
            textView.setText(url);
        }

        if (listener != null) {
            listener.onPlayUrl(url);
        }
    }
    //endregion
}
