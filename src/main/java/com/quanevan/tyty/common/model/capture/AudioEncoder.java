/*
 * Encodes raw PCM chunks to AAC with an Android MediaCodec and exposes the encoded packets to a
 * muxer through EncoderOutput. A capture source pushes chunks into onAudioChunk, which fills codec
 * input buffers and stamps each one with a time derived from the bytes fed so far. A muxer thread
 * calls waitForFormat, then polls dequeueOutput. The two sides share the inputEnded and
 * outputEnded flags, which are set under the instance lock. start() must run before either side
 * touches the codec, because the codec is created there.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.quanevan.tyty.common.model.audio.AudioConfig;
import com.quanevan.tyty.common.model.audio.AudioFormatParams;
import com.quanevan.tyty.common.model.audio.PcmChunk;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder implements EncoderOutput, AudioFrameListener {
    private MediaCodec codec;
    private MediaFormat outputFormat = null;
    /**
     * Running count of PCM bytes queued into the codec. It is the only clock behind the
     * presentation timestamps.
     */
    private long totalBytes = 0;
    /**
     * Holds source.getByteRate(), not a rate in hertz. getPresentationTimeUs divides byte counts
     * by it.
     */
    private long sampleRate;
    private int bufferSize = 128 * 1024;

    private boolean inputEnded = false;
    private boolean outputEnded = false;

    private AudioFormatParams source;

    private String logTag = this.getClass().getSimpleName();

    public AudioEncoder(AudioFormatParams source, int bufferSize) {
        this.source = source;
        this.sampleRate = source.getByteRate();
        this.bufferSize = bufferSize;
    }

    @Override
    public EncodedPacket dequeueOutput() {
        if (outputEnded) {
            return null;
        }

        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        EncodedPacket packet = null;
        int outputBufferIndex = codec.dequeueOutputBuffer(info, 1000);
        if (outputBufferIndex >= 0) {
            // Codec-config buffers are returned to the codec rather than written, because the
            // muxer receives that setup through the output format.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                Log.i(logTag, "audio encoder: codec config buffer");
                codec.releaseOutputBuffer(outputBufferIndex, false);
                return null;
            }

            if (info.size != 0) {
                ByteBuffer outData = outputBuffers[outputBufferIndex];
                long pts = info.presentationTimeUs;

                packet = new CodecPacket(codec, outputBufferIndex);
                packet.buffer = outData;
                packet.info = info;
            }

            // The end-of-stream flag can arrive on a buffer that also carries data. In that case
            // the flag is recorded and the packet is still returned.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                synchronized (this) {
                    outputEnded = true;
                }
            }

            if (packet != null)
                return packet;
            // An empty buffer gives nothing to the caller, so it goes straight back to the codec.
            codec.releaseOutputBuffer(outputBufferIndex, false);
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Caching the format here lets getFormat answer without blocking.
            outputFormat = codec.getOutputFormat();
        }

        return null;
    }

    @Override
    public MediaFormat getFormat() {
        return outputFormat;
    }

    @Override
    public boolean isEnded() {
        synchronized (this) {
            return outputEnded && inputEnded;
        }
    }

    /**
     * Returns false when the codec cannot be created, and leaves codec null. When it succeeds, the
     * codec is configured and started.
     */
    public boolean start() {
        try {
            codec = createCodec();
        } catch (IOException error) {
            error.printStackTrace();
            return false;
        }

        codec.start();
        return true;
    }

    @Override
    public boolean onAudioChunk(PcmChunk buffer, boolean ended) {
        if (inputEnded) {
            return true;
        }
        int trial = 1000; // us
        int index = codec.dequeueInputBuffer(trial);
        if (index >= 0) {
            int length = 0;
            if (buffer != null) {
                ByteBuffer data = codec.getInputBuffers()[index];
                data.clear();
                // writeTo copies as much as fits into the input buffer. Whatever is left makes
                // hasRemaining() true, which leads to the false return below.
                length = buffer.writeTo(data);
                totalBytes += length;
            }

            int flags = 0;
            // End-of-stream is flagged only once the producer says it has ended and this chunk has
            // nothing left. That way no trailing audio is dropped.
            if (ended && (buffer == null || !buffer.hasRemaining())) {
                synchronized (this) {
                    inputEnded = true;
                }
                flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
            // The timestamp is taken after this chunk's length is added to totalBytes, so it marks
            // the end of the data queued so far.
            codec.queueInputBuffer(index, 0, length, getPresentationTimeUs(), flags);

            if (buffer != null && buffer.hasRemaining()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean waitForFormat() {
        if (outputFormat != null)
            return true;

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputIndex;
        while (true) {
            outputIndex = codec.dequeueOutputBuffer(info, 1000);
            if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                try { Thread.sleep(100); } catch (InterruptedException error) { error.printStackTrace(); }
                continue;
            }
            break;
        }
        outputFormat = codec.getOutputFormat();
        return outputFormat != null;
    }

    private MediaCodec createCodec() throws IOException {
        // Builds an AAC encoder. Channel count, sample rate and profile come from the source
        // parameters, and KEY_MAX_INPUT_SIZE is set to the buffer size given to the constructor.
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, source.channelCount);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, source.sampleRate.getValueHz());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, source.aacProfile);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
        // The bitrate-mode key exists only from API 21, so constant bitrate is requested only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /**
     * Timestamp in microseconds: bytes fed × 1,000,000 / byte rate. For example, with a byte rate
     * of 64000 and 32000 bytes fed, this gives 500000 µs.
     */
    public long getPresentationTimeUs() {
        return totalBytes * 1000000 / sampleRate;
    }
}
