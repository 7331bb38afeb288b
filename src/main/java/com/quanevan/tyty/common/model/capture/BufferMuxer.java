/*
 * Combines the outputs of several encoders into one MP4 file using MediaMuxer. Once scheduled,
 * writeSamples runs repeatedly on the shared executor, but only while the inherited running flag
 * is set. On its first passes it collects each track's format and starts the muxer. After that it
 * drains packets from every source, and once all sources have ended it closes the file, fires the
 * finish callback and cancels itself. Tracks should be added before scheduleWrite, because the
 * executor thread reads the track list without locking.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaMuxer;
import android.util.Log;

import com.quanevan.common.cominterface.BooleanFinishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BufferMuxer extends PausableState {
    private ScheduledExecutorService executor;
    private MediaMuxer muxer;
    private ArrayList<Track> tracks = new ArrayList<>();
    private ScheduledFuture muxTask;
    private boolean started = false;
    private BooleanFinishListener finishCallback;

    public BufferMuxer(ScheduledExecutorService executor, String outPath) {
        this.executor = executor;

        try {
            // If the file cannot be opened, the exception is printed and muxer stays null.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * Runs writeSamples with a 100 µs delay between runs. Nothing is written until resume() sets
     * the running flag.
     */
    public void scheduleWrite() {
        muxTask = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (!isRunning())
                    return;
                writeSamples();
            }
        }, 0, 100, TimeUnit.MICROSECONDS);
    }

    public void addTrack(EncoderOutput src) {
        Track track = new Track();
        track.source = src;
        tracks.add(track);
    }

    private void writeSamples() {
        // waitForFormat blocks until a source has a format. The muxer is started only once every
        // track has been given a muxer track index.
        if (!started) {
            boolean allAdded = true;
            for (Track track : tracks) {
                if (track.isAdded())
                    continue;

                if (track.source.waitForFormat()) {
                    track.trackIndex = muxer.addTrack(track.source.getFormat());
                } else
                    allAdded = false;
            }
            if (allAdded == false) {
                return;
            }

            muxer.start();
            started = allAdded;
        }

        boolean written = true;
        // stays true only while nothing was written and every source has ended
        boolean allEnded = true;
        // Repeats full passes over all tracks until a pass writes no packet, which empties
        // whatever the encoders have ready.
        while (written) {
            written = false;
            for (Track track : tracks) {
                EncodedPacket packet = track.source.dequeueOutput();
                if (packet != null) {
                    muxer.writeSampleData(track.trackIndex, packet.buffer, packet.info);
                    // Returns the encoder's buffer right after writing, so the codec can reuse it.
                    packet.release();
                    written = true;
                    allEnded = false;
                } else
                    allEnded &= track.source.isEnded();
            }
        }
        // The callback is read and cleared under the lock, so it fires at most once and a
        // concurrent setFinishCallback does not race it. Canceling the task comes last, and a run
        // already in progress is allowed to finish.
        if (allEnded) {
            muxer.stop();
            muxer.release();
            Log.v("BufferMuxer", "stop");

            BooleanFinishListener finishCallback;
            synchronized (this) {
                finishCallback = this.finishCallback;
            }
            if (finishCallback != null) {
                finishCallback.onFinish(true);
                synchronized (this) {
                    this.finishCallback = null;
                }
            }
            muxTask.cancel(false);
        }
    }

    public void setFinishCallback(BooleanFinishListener finishCallback) {
        synchronized (this) {
            this.finishCallback = finishCallback;
        }
    }

    private static class Track {
        public EncoderOutput source;
        /**
         * -1 means this source has not yet been added to the muxer.
         */
        public int trackIndex = -1;

        public boolean isAdded() {
            return trackIndex != -1;
        }
    }
}
