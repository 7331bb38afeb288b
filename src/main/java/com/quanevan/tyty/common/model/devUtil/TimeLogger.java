/*
 * Measures wall-clock intervals between successive marks and logs each one in seconds under the
 * "timelog" tag.
 */
package com.quanevan.tyty.common.model.devUtil;

import android.util.Log;

public class TimeLogger {

    private long startTime;
    private long lastTime;

    public TimeLogger() {
        startTime = System.currentTimeMillis();
        lastTime = startTime;
    }

    /**
     * Returns the milliseconds since the previous mark, or since construction on the first call,
     * and moves the reference point to now.
     */
    public long markElapsed(String photoId) {
        long current = System.currentTimeMillis();
        long elapsed = current - lastTime;
        lastTime = current;

        logElapsed(photoId, elapsed);

        return elapsed;
    }

    private void logElapsed(String photoId, long elapsed) {
        // For example, an elapsed value of 1234 ms logs as "id : 1.234".
        Log.v("timelog", String.format("%s : %.3f", photoId, 1.0f * elapsed / 1000));
    }
}
