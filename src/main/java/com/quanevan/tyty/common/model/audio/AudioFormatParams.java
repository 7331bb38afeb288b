package com.quanevan.tyty.common.model.audio;

import android.media.MediaCodecInfo;

/**
 * Format of a PCM source handed to an encoder.
 */
public class AudioFormatParams {
    public eAudioSampleRate sampleRate;
    public int bitsPerSample;
    public int channelCount;
    public int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    public AudioFormatParams(eAudioSampleRate sampleRate, int bitsPerSample, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channelCount = channelCount;
    }

    /** Bytes per second, e.g. 16000 Hz * 16 bits * 2 channels / 8 = 64000. */
    public int getByteRate() {
        return sampleRate.getValueHz() * bitsPerSample * channelCount / 8;
    }
}
