/*
 * Status reports sent from the player: position and state changes, a request for the next path,
 * and a notice that playback stopped.
 */
package com.quanevan.tyty.common.model.audioplayer;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface PlayerCallback
{
    void onStatusChanged(int position, ePlayerStatus state);
    String nextPath();
    void onStopped();
}
