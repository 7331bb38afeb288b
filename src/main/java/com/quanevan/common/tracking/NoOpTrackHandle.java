/*
 * A handle whose begin and end calls have no effect.
 */
package com.quanevan.common.tracking;

public class NoOpTrackHandle implements TrackHandle {
    @Override
    public void begin() {

    }

    @Override
    public void end() {

    }
}
