/*
 * Reads each WAV input's headers, streams its PCM through one MediaCodec AAC encoder, and writes
 * each encoded frame behind a 7-byte ADTS header. convert drives the run, feed moves PCM in and
 * frames out, and writeAdtsHeader builds the headers. The first input whose headers parse sets the
 * encoder format and the byte rate used for all timestamps and end times.
 */
package com.quanevan.tyty.common.model.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.quanevan.common.progress.KeyedProgressListener;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Joins WAV inputs, in the order added, into one AAC (ADTS) file. getEncodedSeconds() then gives,
 * per input, the time in ms at which it ends in the output.
 */
public class AudioConverter {
    /**
     * Rates in header index order; writeAdtsHeader stores the position of the input's rate.
     */
    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final ArrayList<String> inputs = new ArrayList<>();
    private final ArrayList<Integer> encodedEnds = new ArrayList<>();

    public void addInput(String path) {
        inputs.add(path);
    }

    public ArrayList<Integer> getEncodedSeconds() {
        return encodedEnds;
    }

    /**
     * Returns false when no input could be read; throws on a write or codec failure.
     */
    public boolean convert(String outputPath, KeyedProgressListener listener) throws IOException {
        // Refilled on each call, so the ends from an earlier run are dropped.
        encodedEnds.clear();
        WavReader.WavFormatChunk format = null;
        MediaCodec codec = null;
        FileOutputStream out = new FileOutputStream(outputPath);
        long totalBytes = 0;
        try {
            for (int i = 0; i < inputs.size(); i++) {
                InputStream in = new BufferedInputStream(new FileInputStream(inputs.get(i)));
                try {
                    WavReader reader = new WavReader();
                    // An input whose headers fail to parse is skipped but still gets an end entry:
                    // the previous end, or 0 before any input parsed.
                    if (reader.parseHeaders(in)) {
                        WavReader.WavFormatChunk f = reader.formatChunk != null ? reader.formatChunk : reader.extendedFormat;
                        // Later inputs are encoded and timed with this first format and encoder.
                        if (format == null) {
                            format = f;
                            codec = createCodec(format);
                        }
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            // totalBytes is still the offset before this block, so timestamps
                            // continue across input boundaries.
                            feed(codec, buf, n, totalBytes, format, false, out);
                            totalBytes += n;
                        }
                    }
                } finally {
                    in.close();
                }
                // End time in ms: with a byte rate of 64000, 160000 bytes fed give 2500.
                encodedEnds.add(format == null ? 0 : (int) (totalBytes * 1000 / format.byteRate));
                if (listener != null) {
                    listener.onProgress(outputPath, i + 1, inputs.size());
                }
            }
            // No input parsed, so the output file exists but stays empty.
            if (codec == null) {
                return false;
            }
            // Queues the end of stream and drains the encoder down to its last frame.
            feed(codec, null, 0, totalBytes, format, true, out);
            return true;
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            out.close();
        }
    }

    private MediaCodec createCodec(WavReader.WavFormatChunk f) throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, f.sampleRate, f.channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.BIT_RATE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    /** Queues data (or the end of stream) and writes out every frame the codec has ready. */
    private void feed(MediaCodec codec, byte[] data, int length, long bytesBefore, WavReader.WavFormatChunk f,
                      boolean end, FileOutputStream out) throws IOException {
        int queued = 0;
        boolean endQueued = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        // Without end, the loop returns once all data is queued and no frame is ready; with end,
        // it runs until the end-of-stream frame arrives.
        while (queued < length || end) {
            // Counts passes without progress. Each dequeue waits up to 10 ms, and past 500 such
            // passes it throws.
            if (++idle > 500) {
                throw new IOException("encoder stalled");
            }
            if (queued < length || (end && !endQueued)) {
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // An input buffer smaller than the remaining data takes only part of it, and
                    // the rest goes in a later pass.
                    int count = Math.min(input.remaining(), length - queued);
                    if (count > 0) {
                        input.put(data, queued, count);
                    }
                    // Timestamp in µs of this buffer's first byte: at 64000 bytes/s, an offset of
                    // 32000 bytes gives 500000.
                    long pts = (bytesBefore + queued) * 1000000L / f.byteRate;
                    queued += count;
                    // The buffer taking the last data carries the end flag. In the final call
                    // length is 0, so that buffer is empty.
                    boolean last = end && queued >= length;
                    codec.queueInputBuffer(index, 0, count, pts, last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    endQueued = last;
                    idle = 0;
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outIndex >= 0) {
                boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Codec-config output and empty buffers are not written; every written frame gets
                // its own header.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer encoded = codec.getOutputBuffer(outIndex);
                    byte[] frame = new byte[info.size + 7];
                    writeAdtsHeader(frame, f);
                    encoded.position(info.offset);
                    encoded.get(frame, 7, info.size);
                    out.write(frame);
                }
                codec.releaseOutputBuffer(outIndex, false);
                idle = 0;
                if (eos) {
                    return;
                }
            } else if (!end && queued >= length) {
                return;
            }
        }
    }

    private static void writeAdtsHeader(byte[] frame, WavReader.WavFormatChunk f) {
        // A rate missing from the table keeps index 8, the position of 16000.
        int rateIndex = 8;
        for (int i = 0; i < ADTS_RATES.length; i++) {
            if (ADTS_RATES[i] == f.sampleRate) {
                rateIndex = i;
            }
        }
        // The length counts the header: 200 encoded bytes give 207, stored as 0 in byte 3's low
        // bits, 25 in byte 4 and 7<<5 in byte 5's top bits.
        int len = frame.length;
        int profile = 2; // AAC LC
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF9;
        // The channel count's third bit goes in byte 2 and its low two bits atop byte 3, so stereo
        // puts 2<<6 there.
        frame[2] = (byte) (((profile - 1) << 6) + (rateIndex << 2) + (f.channelCount >> 2));
        frame[3] = (byte) (((f.channelCount & 3) << 6) + (len >> 11));
        frame[4] = (byte) ((len & 0x7FF) >> 3);
        frame[5] = (byte) (((len & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
