package com.quanevan.tyty.inst.customView.review;

/**
 * Playback control: a playing flag plus separate pause and resume.
 */
public interface ReviewController2 {

    void setPlaying(boolean isPlaying);

    void pausePlayback();

    void resumePlayback();
}
