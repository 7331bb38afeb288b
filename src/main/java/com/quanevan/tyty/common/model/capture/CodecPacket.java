/*
 * Encoded packet whose release() hands its output buffer index back to the MediaCodec it came
 * from, so the codec can fill that buffer again.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaCodec;

public class CodecPacket extends EncodedPacket {
    private MediaCodec codec;
    private int bufferIndex;

    public CodecPacket(MediaCodec codec, int bufferIndex) {
        this.codec = codec;
        this.bufferIndex = bufferIndex;
    }

    @Override
    public void release() {
        // A null codec makes release a no-op.
        if (codec != null) {
            codec.releaseOutputBuffer(bufferIndex, false);
        }
    }
}
