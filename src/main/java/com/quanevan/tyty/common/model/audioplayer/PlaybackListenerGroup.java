/*
 * Passes each play, pause or stop notice to every registered listener in the order they were
 * added, skipping null entries; a listener added twice hears each notice twice.
 */
package com.quanevan.tyty.common.model.audioplayer;

import java.util.ArrayList;
import java.util.List;

public class PlaybackListenerGroup implements PlaybackListener {

    private List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();


    public void addListener(PlaybackListener listener) {
        this.listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onPlay() {
        // The loop walks the live ArrayList, so adding or clearing listeners from inside a notice
        // throws ConcurrentModificationException.
        for (PlaybackListener listener : this.listeners) {
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    @Override
    public void onPause() {
        for (PlaybackListener listener : this.listeners) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        for (PlaybackListener listener : this.listeners) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }
}
