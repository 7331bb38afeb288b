package com.quanevan.tyty.inst.customView.review;

/**
 * ReviewHost of an answer page: review audio stops the page's other playback and turns off
 * recording on the page.
 */
public interface ReviewController2 extends ReviewHost {

    void setPlaying(boolean isPlaying);

    void stopOtherPlayback();

    void disableRecordOnPage();

    @Override
    default void onAudioStarted() {
        stopOtherPlayback();
        disableRecordOnPage();
    }

    @Override
    default void onAudioStopped() {
    }
}
