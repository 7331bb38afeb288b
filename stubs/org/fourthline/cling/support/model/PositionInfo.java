// Stand-in of Cling's AVTransport position report for this build: the elapsed time of the track (RelTime, H:MM:SS).
package org.fourthline.cling.support.model;

public class PositionInfo {

    private long trackElapsedSeconds;

    public PositionInfo(String relTime) {
        if (relTime != null) {
            for (String part : relTime.split(":")) {
                trackElapsedSeconds = trackElapsedSeconds * 60 + Long.parseLong(part.trim().split("\\.")[0]);
            }
        }
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }
}
