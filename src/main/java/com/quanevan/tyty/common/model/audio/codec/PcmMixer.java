package com.quanevan.tyty.common.model.audio.codec;

/**
 * Sample helpers for 16-bit stereo PCM (4 bytes per frame): resampling and mixing.
 */
public class PcmMixer {

    public static short readShort(byte b0, byte b1, boolean bigEndian) {
        return bigEndian ? (short) (((b0 & 0xff) << 8) | (b1 & 0xff)) : (short) (((b1 & 0xff) << 8) | (b0 & 0xff));
    }

    public static void writeShort(byte[] out, int pos, short value, boolean bigEndian) {
        byte lo = (byte) (value & 0xff);
        byte hi = (byte) ((value >> 8) & 0xff);
        out[pos] = bigEndian ? hi : lo;
        out[pos + 1] = bigEndian ? lo : hi;
    }

    private static short sample(PcmBuffer buf, int frame, int channel) {
        return readShort(buf.data, buf.offset + frame * 4 + channel * 2, 0);
    }

    private static short readShort(byte[] data, int p, int unused) {
        return readShort(data[p], data[p + 1], false);
    }

    /**
     * Linear-interpolates input (at inRate) into output (at outRate), as many frames as output's
     * array holds from its offset. Returns the bytes written.
     */
    public static int resample(PcmBuffer input, int inRate, PcmBuffer output, int outRate) {
        int inFrames = input.length / 4;
        if (inFrames == 0) {
            return 0;
        }
        int outFrames = (int) ((long) inFrames * outRate / inRate);
        outFrames = Math.min(outFrames, (output.data.length - output.offset) / 4);
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * inRate / outRate;
            int i0 = Math.min((int) pos, inFrames - 1);
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double t = pos - i0;
            for (int c = 0; c < 2; c++) {
                double v = sample(input, i0, c) * (1 - t) + sample(input, i1, c) * t;
                writeShort(output.data, output.offset + i * 4 + c * 2, (short) Math.round(v), false);
            }
        }
        return outFrames * 4;
    }

    /**
     * out = a + b sample by sample, clipped to 16 bits, over the shorter of the two; out may be a or b.
     */
    public static void mix(PcmBuffer a, PcmBuffer b, PcmBuffer out) {
        int n = Math.min(Math.min(a.length, b.length), out.data.length - out.offset) & ~1;
        for (int i = 0; i < n; i += 2) {
            int v = readShort(a.data, a.offset + i, 0) + readShort(b.data, b.offset + i, 0);
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            writeShort(out.data, out.offset + i, (short) v, false);
        }
        out.length = Math.max(out.length, n);
    }
}
