/*
 * A single enum instance acts as the audio-focus listener, so the same object is registered by
 * requestFocus and removed by abandonFocus. Focus changes are reduced to gain or loss and sent to
 * the most recently given callback.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the app's music audio focus: requestFocus returns AudioManager's result (1 = granted) and
 * reports later gains and losses to the one callback; abandonFocus gives it back.
 */
public enum AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    INSTANCE;

    private AudioManager audioManager;
    private AudioFocusCallback callback;

    public int requestFocus(Context context, AudioFocusCallback callback) {
        // Each request replaces the callback, so only the latest caller hears about focus changes.
        this.callback = callback;
        if (audioManager == null) {
            // The application context is used, so the cached AudioManager does not hold on to an
            // activity.
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        callback = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // After abandonFocus clears the callback, any late focus changes are dropped.
        if (callback == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            callback.onFocusGain();
        } else if (focusChange < 0) {
            callback.onFocusLoss();
        }
    }

    public interface AudioFocusCallback {
        void onFocusGain();

        void onFocusLoss();
    }
}
