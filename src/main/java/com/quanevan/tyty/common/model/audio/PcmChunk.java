package com.quanevan.tyty.common.model.audio;

import java.nio.ByteBuffer;

/**
 * A block of captured PCM that an encoder may take in several parts.
 */
public class PcmChunk {
    private byte[] data;
    private int position;
    private int length;

    public PcmChunk(int capacity) {
        data = new byte[capacity];
    }

    public void setDataWithLength(byte[] source, int len) {
        if (data.length < len) {
            data = new byte[len];
        }
        System.arraycopy(source, 0, data, 0, len);
        position = 0;
        length = len;
    }

    public boolean hasRemaining() {
        return position < length;
    }

    /**
     * Copies as much of the rest as fits into target; returns the bytes copied.
     */
    public int writeTo(ByteBuffer target) {
        int count = Math.min(target.remaining(), length - position);
        target.put(data, position, count);
        position += count;
        return count;
    }
}
