package com.quanevan.tyty.common.model.audio;

/**
 * Sample rates the recorders and encoders use.
 */
public enum eAudioSampleRate {
    SR_8000(8000),
    SR_16000(16000),
    SR_22050(22050),
    SR_44100(44100),
    SR_48000(48000);

    private final int hz;

    eAudioSampleRate(int hz) {
        this.hz = hz;
    }

    public int getValueHz() {
        return hz;
    }
}
