/*
 * Builds in code a VideoView that fills the frame, with a top bar (back button and title) and a
 * bottom-end full-screen button drawn over it. load sets the title and source, and play, pause,
 * seekTo and stop drive the VideoView. The set...Listener methods wrap the VideoView and
 * back-button callbacks into the PlayerListeners interfaces. release ends playback and detaches
 * the prepare and completion callbacks.
 */
package com.quanevan.tyty.common.customView.Media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanevan.tyty.common.R;

/**
 * Video player view: the video with a top bar (back button, title) and a full-screen button.
 */
public class SuperPlayerView extends FrameLayout {

    private final VideoView videoView;
    private final MediaController controller;
    private final ImageView backButton;
    private final TextView titleText;
    private final ImageView fullScreenButton;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Added first, so the top bar and full-screen button, which are added later, draw over the
        // video.
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        // Built here but attached to the video only by setSeekBarEnable(true).
        controller.setAnchorView(videoView);

        LinearLayout topBar = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.ls_new_style_back_btn);
        titleText = new TextView(context);
        topBar.addView(backButton);
        topBar.addView(titleText);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageResource(R.drawable.screen_mode_large);
        addView(fullScreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void load(String url, String title) {
        titleText.setText(title);
        // Sets the source only; play() starts it.
        videoView.setVideoURI(Uri.parse(url));
    }

    /** Without the seek bar the video shows no playback controls. */
    public void setSeekBarEnable(boolean enable) {
        videoView.setMediaController(enable ? controller : null);
    }

    public void setOnBackListener(final PlayerListeners.OnBackListener listener) {
        // The listener is captured in the click handler, and a later call replaces it.
        backButton.setOnClickListener(v -> listener.onBack());
    }

    public void setOnPreparedListener(final PlayerListeners.OnPreparedListener listener) {
        // The MediaPlayer argument is dropped, so listeners get no access to the player.
        videoView.setOnPreparedListener((MediaPlayer mp) -> listener.onPrepared());
    }

    public void setOnCompletionListener(final PlayerListeners.OnCompletionListener listener) {
        videoView.setOnCompletionListener((MediaPlayer mp) -> listener.onCompletion());
    }

    /**
     * The view attaches no click handling to this button; callers add their own.
     */
    public ImageView getLargeFullScreenBtn() {
        return fullScreenButton;
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void seekTo(int positionMs) {
        videoView.seekTo(positionMs);
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /**
     * Unlike stop(), this also detaches the prepare and completion callbacks. The back-button
     * listener stays set.
     */
    public void release() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
    }
}
