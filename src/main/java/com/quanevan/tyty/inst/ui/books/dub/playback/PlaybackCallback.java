/*
 * Events DubPlayer sends about segment playback, keyed by segment index.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

public interface PlaybackCallback {
    void onPlayStart(int pos);

    void onPlayComplete(int pos);

    void onPlayInterrupted(int pos);

    void onPlayStopped ();
}
