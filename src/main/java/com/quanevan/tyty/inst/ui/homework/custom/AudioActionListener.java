/*
 * Callback for audio playback requests: a play action, stop, or playing a URL.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public interface AudioActionListener {

    void onPlayAction(ePlayAudioActionType action);

    void onStop();

    void onPlayUrl(String url);

}
