package com.quanevan.tyty.inst.customView.review;

/**
 * The page that shows a ReviewController: told when recording starts or stops (setPlaying) and
 * when the review's own audio starts or stops, so it can quiet its other playback.
 */
public interface ReviewHost {
    void setPlaying(boolean isPlaying);

    void onAudioStarted();

    void onAudioStopped();
}
