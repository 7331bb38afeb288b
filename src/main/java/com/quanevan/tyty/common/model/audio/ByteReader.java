/*
 * Static helpers that read at fixed offsets of a byte array, with no bounds checks of their own.
 */
package com.quanevan.tyty.common.model.audio;

/**
 * Little-endian field reads for the WAV headers.
 */
public class ByteReader {

    /**
     * Each byte becomes one char, zero-extended, so 0x80 to 0xFF stay positive.
     */
    public static void copyToChars(byte[] src, int srcPos, char[] dst, int dstPos, int count) {
        for (int i = 0; i < count; i++) {
            dst[dstPos + i] = (char) (src[srcPos + i] & 0xff);
        }
    }

    /**
     * Lowest byte first: the bytes 0x40, 0x1F, 0, 0 give 8000.
     */
    public static int readInt(byte[] data, int index) {
        return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8)
                | ((data[index + 2] & 0xff) << 16) | ((data[index + 3] & 0xff) << 24);
    }

    public static short readShort(byte[] data, int index) {
        return (short) ((data[index] & 0xff) | ((data[index + 1] & 0xff) << 8));
    }
}
