package com.quanevan.tyty.inst.customView.review;

/**
 * ReviewHost of a page with one audio track of its own: the track is paused while review audio
 * plays.
 */
public interface ReviewAudioListener extends ReviewHost {

    void pauseAudioForReview();

    @Override
    default void onAudioStarted() {
        pauseAudioForReview();
    }

    @Override
    default void onAudioStopped() {
    }
}
