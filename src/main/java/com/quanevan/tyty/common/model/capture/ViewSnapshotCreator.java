/*
 * Turns a live View into a timed stream of frames for a FrameSink. Two fixed-rate tasks on the
 * shared executor run at the same interval: one captures the view into pendingBitmap, and the
 * other takes whatever is pending and passes it to the sink with a timestamp. When nothing new has
 * arrived, the second task asks the sink to repeat its previous frame instead. Both tasks do
 * nothing while the base PausableState reports not running, and pause and resume shift the
 * timestamp origin so that paused time is left out. start must run before stop, which cancels both
 * tasks and finishes the sink.
 */
package com.quanevan.tyty.common.model.capture;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.bitmapqueue.FrameSink;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ViewSnapshotCreator extends PausableState {

    private int intervalMicros = 1;
    private View view;
    private IndexPair size;
    private boolean finished = false;
    /**
     * Latest captured frame not yet consumed. A newer capture replaces it and the consume task
     * clears it, both under this object's monitor.
     */
    private Bitmap pendingBitmap;
    private ScheduledExecutorService executor;
    private ScheduledFuture consumeTask;
    private ScheduledFuture snapshotTask;
    private FrameSink listener;
    private long lastSnapshotTime = 0;
    /**
     * Origin for timestamps, set by the first consume tick rather than by start; zero means not
     * set yet.
     */
    private long startTime=0;
    /**
     * When the current pause began; zero means not paused.
     */
    private long pauseStart=0;

    public ViewSnapshotCreator (ScheduledExecutorService executor,
                                View view, IndexPair size,
                                float fps) {
        this.view = view;
        this.size = size;
        // Example: 15 fps gives 1000000/15 = 66666 microseconds between ticks, with the cast
        // truncating.
        intervalMicros = (int)(1000000f/fps);
        this.executor = executor;
    }

    public void setListener(FrameSink listener) {
        this.listener = listener;
    }

    public void start () {

        // The snapshot task starts at once and this one a full interval later, so the first
        // consume tick can already find a captured frame.
        consumeTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(ViewSnapshotCreator.this.isRunning()) {
                    try {
                        consumeBitmap();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, intervalMicros, intervalMicros, TimeUnit.MICROSECONDS);
        snapshotTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(ViewSnapshotCreator.this.isRunning()) {
                    try {
                        takeSnapshot();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, 0, intervalMicros, TimeUnit.MICROSECONDS);
    }

    /**
     * Timestamps given to the sink are milliseconds since startTime, so the first tick is stamped
     * 0.
     */
    private void consumeBitmap () {

        long now = System.currentTimeMillis();
        Bitmap bitmap = null;
        synchronized (this) {
            if (startTime == 0) {
                startTime = now;
            }
            bitmap = pendingBitmap;
            pendingBitmap = null;
        }

        // in case of tick when no new bitmap
        if (bitmap==null) {
            listener.addReference(now-startTime);
            Log.v("ViewSnapShotCreator", String.format("consumeBitmap repeat last frame %d", now));
        } else {
            Log.v("ViewSnapShotCreator", String.format("consumeBitmap bitmap frame %d", now));
            listener.addBitmap(bitmap, now-startTime);
        }
    }

    /**
     * A null capture leaves the earlier pending bitmap in place.
     */
    private void takeSnapshot () {

        long now = System.currentTimeMillis();
        Log.v("ViewSnapShotCreator",
                String.format("snapshot time %d dur %d", now, now-lastSnapshotTime));
        Bitmap bitmap = ScreenCaptureUtil.captureView(view, size);
        if (bitmap != null) {
            synchronized (this) {
                pendingBitmap = bitmap;
            }
        }

        // lastSnapshotTime only feeds the interval shown in the log line.
        lastSnapshotTime = now;
    }

    @Override
    public void resume() {

        // Example: startTime 1000, paused at 5000 and resumed at 7000 gives startTime 3000, so a
        // tick at 7100 is stamped 4100 instead of 6100. Nothing shifts if the clock had not
        // started.
        if (pauseStart != 0) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                if (startTime != 0) {
                    startTime += (now - pauseStart);
                }
            }
            pauseStart = 0;
        }

        super.resume();
    }

    @Override
    public void pause() {

        // A second pause without resume overwrites this, so only the time since the latest pause
        // is skipped.
        pauseStart = System.currentTimeMillis();
        super.pause();
    }

    @Override
    public void stop() {
        super.stop();
        // cancel(false) does not interrupt a tick already in progress.
        consumeTask.cancel(false);
        snapshotTask.cancel(false);
        listener.finish();
    }
}
