// Stand-in of Cling's AVTransport position report for this build: the elapsed seconds of the track.
package org.fourthline.cling.support.model;

public class PositionInfo {

    private long trackElapsedSeconds;

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }
}
