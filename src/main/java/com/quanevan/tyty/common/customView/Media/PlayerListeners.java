/*
 * Groups the three callback interfaces that SuperPlayerView wraps around its back button and
 * VideoView events.
 */
package com.quanevan.tyty.common.customView.Media;

/**
 * Listeners of SuperPlayerView.
 */
public class PlayerListeners {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
