package com.quanevan.tyty.common.model.audio;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

/**
 * Something the audio service plays: a file and a position (ms), told of its playback state.
 */
public interface AudioItem {
    String getPath();

    int getPosition();

    /** How often (ms) the service reports progress while playing; 0 or less for one report. */
    int getReportInterval();

    void updateStatus(int position, ePlayerStatus status);

    void notifyStatusChanged();
}
