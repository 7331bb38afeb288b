/*
 * Enumerates the four kinds of audio used in review playback.
 */
package com.quanevan.tyty.inst.customView.review;

public enum ePlayAudioType {
    OriginalAudio_Agc,
    OriginalAudio,
    StoryAudio,
    MyRecord,
}
