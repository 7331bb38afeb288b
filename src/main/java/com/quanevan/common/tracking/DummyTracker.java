/*
 * Hands out handles that ignore begin and end, and discards every start and end notification, so
 * nothing is ever timed.
 */
package com.quanevan.common.tracking;

public class DummyTracker implements TrackProvider, TrackListener
{
    public DummyTracker() {

    }

    @Override
    public TrackHandle createHandle(String name) {
        return new NoOpTrackHandle();
    }

    @Override
    public String getName() {
        return "dumy";
    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onEnd(String name) {

    }
}
