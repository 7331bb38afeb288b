/*
 * Plays recorded dub segments one at a time. play(seg) looks the segment up in the SegmentSource,
 * starts an AudioTrack2 on its path and registers this object as that track's PlayerCallback.
 * Progress goes out two ways: the BooleanCallback loader gets true when playback starts and false
 * when it ends, and the PlaybackCallback gets the segment index on start, completion or
 * interruption. stop() is the caller's way to end playback, and it drops the track.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public class DubPlayer implements PlayerCallback {

    /**
     * Index of the last segment passed to play; it is the value reported in onPlayComplete and
     * onPlayInterrupted.
     */
    private int position;

    private PlaybackCallback callback;

    private SegmentSource segmentSource;

    private BooleanCallback loader;

    private AudioTrack2 player;

    public DubPlayer(SegmentSource segmentSource, BooleanCallback loader, PlaybackCallback callback) {
        this.segmentSource = segmentSource;
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(int newStatus, ePlayerStatus oldStatus) {

    }

    /**
     * The track finished by itself, so the loader is switched off and completion is reported for
     * the current index.
     */
    @Override
    public void onStopped() {
        if (loader != null)
            loader.onResult(false);
        if (callback != null)
            callback.onPlayComplete(position);
    }

    /**
     * The track asks for a following path. Nothing is chained, so playback is reported as
     * interrupted and null is returned.
     */
    @Override
    public String nextPath() {
        if (loader != null)
            loader.onResult(false);
        if (callback != null)
            callback.onPlayInterrupted(position);
        return null;
    }

    /**
     * Returns null when there is no source or the index is out of range. For example, with 3
     * segments indexes 0 to 2 resolve, while 3 or -1 give null, so segmentAt is never called with
     * a bad index.
     */
    private DubSegment getSegment(int position) {
        if (this.segmentSource != null) {
            if (position >= 0 && position < this.segmentSource.getSegments().size()) {
                return segmentSource.segmentAt(position);
            }
        }
        return null;
    }

    public boolean isPlaying() {
        return player != null && player.getStatus() == ePlayerStatus.Playing;
    }

    public void play(int seg) {
        // position is updated even when no segment is found; in that case nothing starts and no
        // callback fires.
        this.position = seg;
        DubSegment segment = getSegment(seg);
        if (segment != null) {
            this.player = new AudioTrack2(segment.path, this, 500);
            this.player.play();
            if (this.loader != null)
                this.loader.onResult(true);
            if (this.callback != null)
                this.callback.onPlayStart(seg);
        }
    }

    public void stop() {
        // Callbacks fire only if a track was active, so calling stop twice notifies once.
        if (player != null) {
            player.stop();
            player = null;
            if (this.loader != null)
                this.loader.onResult(false);
            if (this.callback != null)
                this.callback.onPlayStopped();
        }
    }
}
