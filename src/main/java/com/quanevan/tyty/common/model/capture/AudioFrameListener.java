/*
 * Receives PCM chunks. Returning false makes the capture offer the same chunk again, and a null
 * chunk with finished set ends the stream.
 */
package com.quanevan.tyty.common.model.capture;

import com.quanevan.tyty.common.model.audio.PcmChunk;

public interface AudioFrameListener {

    boolean onAudioChunk (PcmChunk pcmChunk, boolean finished);
}
