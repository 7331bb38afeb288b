/*
 * Holds running and paused flags behind the instance lock. Only running is read back, through
 * isRunning(). It starts false and becomes true only when resume() runs.
 */
package com.quanevan.tyty.common.model.capture;

public class PausableState {
    private boolean running;
    private boolean paused;

    public void resume() {
        synchronized (this) {
            running = true;
            paused = false;
        }
    }

    /**
     * Pausing clears running but leaves the paused flag unchanged.
     */
    public void pause() {
        synchronized (this) {
            running = false;
        }
    }

    public void stop() {
        synchronized (this) {
            running = false;
            paused = true;
        }
    }

    public boolean isRunning() {
        synchronized (this) {
            return running;
        }
    }
}
