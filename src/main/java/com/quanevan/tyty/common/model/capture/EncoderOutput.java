/*
 * The contract BufferMuxer uses to read an encoder: its output format, encoded packets, and
 * whether it has finished.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaFormat;

public interface EncoderOutput {
    EncodedPacket dequeueOutput();

    boolean isEnded();

    MediaFormat getFormat();

    boolean waitForFormat();
}
