package com.quanevan.tyty.common.model.audio.codec;

import java.util.Arrays;

/**
 * A slice of 16-bit PCM bytes: data[offset .. offset + length).
 */
public class PcmBuffer {
    public byte[] data;
    public int offset;
    public int length;

    public PcmBuffer(int capacity) {
        this.data = new byte[capacity];
        this.length = capacity;
    }

    PcmBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** Back to the whole array, ready to be filled. */
    public void reset() {
        offset = 0;
        length = data.length;
    }

    /** Silence over the current length. */
    public void clear() {
        Arrays.fill(data, offset, offset + length, (byte) 0);
    }

    /** Copies count bytes of source here (at most what fits); the rest of this slice becomes silence. */
    public void fillFrom(PcmBuffer source, int count) {
        int n = Math.min(Math.min(count, source.length), length);
        System.arraycopy(source.data, source.offset, data, offset, n);
        Arrays.fill(data, offset + n, offset + length, (byte) 0);
    }

    public boolean isValid() {
        return data != null && length > 0;
    }
}
