package com.quanevan.tyty.common.model.audio;

import android.media.AudioFormat;

/**
 * Recording format shared by the recorders: 16 kHz, 16-bit, stereo PCM (4 bytes per frame).
 */
public class AudioConfig {
    public static final eAudioSampleRate SAMPLE_RATE = eAudioSampleRate.SR_16000;
    public static final int SAMPLE_RATE_HZ = SAMPLE_RATE.getValueHz();
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public static final int CHANNEL_COUNT = 2;
    public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static final int BITS_PER_SAMPLE = 16;
    /** AAC bit rate of the encoded recordings. */
    public static final int BIT_RATE = 64000;
}
