/*
 * Receives events when a page loads or finishes, and when the play state or load state changes.
 */
package com.quanevan.tyty.common.model.photoshow;

public interface PlaybackListener {

    void onPageLoaded(int pageIndex);

    void onPageFinished(int pageIndex);

    void onPlayStateChanged(boolean isPlaying);

    void onLoadStateChanged(boolean loaded);
}
