package com.quanevan.common.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again on the main thread, every period milliseconds (first run one period
 * after scheduling), until it is cancelled. Each scheduler holds the tasks scheduled on it.
 */
public class TaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void scheduleTask(final Runnable task, final long periodMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-posted before running, so a task that cancels its scheduler stops here.
                handler.postDelayed(this, periodMillis);
                task.run();
            }
        }, periodMillis);
    }

    /** A metronome-like beat: the same repetition, every interval milliseconds. */
    public void scheduleCountdownTask(Runnable task, long intervalMillis) {
        scheduleTask(task, intervalMillis);
    }

    /** Stops every task of this scheduler. */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public void cancel() {
        cancelAll();
    }

    public void cancel2() {
        cancelAll();
    }

    public void removeAllCallbacks() {
        cancelAll();
    }
}
