/*
 * Minimal control contract for a playing track: duration, seeking, stopping and status.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface AudioController {

    int getDuration();

    void seek(int position);

    void stop();

    ePlayerStatus getStatus();
}
