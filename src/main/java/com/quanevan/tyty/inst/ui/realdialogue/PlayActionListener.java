/*
 * Callback for action changes with a time, play failures by position, and index changes.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

public interface PlayActionListener {
    void onActionChanged(int time, ePlayAudioActionType type);
    void onPlayFailed(int position);

    void onIndexChanged(int index);
}
