/*
 * Feeds raw frames from a FrameSource into an H.264 MediaCodec and exposes the encoded output to a
 * muxer through EncoderOutput. Once started, a periodic task on the executor keeps moving ready
 * frames into codec input buffers. When the source is empty, that task queues end-of-stream and
 * cancels itself. The muxer thread calls waitForFormat and then polls dequeueOutput. Timestamps
 * come from a frame counter rather than wall-clock time.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.bitmapqueue.FrameSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VideoEncoder implements EncoderOutput {
    private ScheduledExecutorService executor;
    private MediaCodec codec;
    private MediaFormat outputFormat = null;
    private int colorFormat;

    private int frameRate;
    /**
     * row is the frame width and column is the frame height, as passed to createVideoFormat.
     */
    IndexPair frameSize;

    /**
     * queuedCount and outputCount feed only the log lines.
     */
    private int queuedCount = 0;
    private int outputCount = 0;
    /**
     * Starts at -1 so the first frame, after the increment, gets index 0.
     */
    private long frameIndex = -1;

    private boolean eosQueued = false;
    private boolean outputEnded = false;

    private FrameSource frameSource;
    private ScheduledFuture loopTask;
    private boolean stopped = false;

    public VideoEncoder(ScheduledExecutorService executor, IndexPair frameSize, int frameRate) {
        this.executor = executor;
        this.frameSize = frameSize;
        this.frameRate = frameRate;

        this.executor = executor;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /**
     * The codec must be configured before the task starts, because encodeFrames uses it on the
     * first run. Throwables are caught so that a failed run does not end the fixed-delay schedule.
     */
    public void start() {
        stopped = false;
        configureCodec();

        loopTask = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    encodeFrames();
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
        }, 0, 100, TimeUnit.MICROSECONDS);
    }

    private void configureCodec() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, frameSize.row, frameSize.column);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bitrate is width × height × 4 bits per second. For example, 720×1280 gives 3,686,400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, frameSize.row * frameSize.column * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Asks for a key frame every 2 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    private long computePtsUs() {
        // Frame index ÷ frame rate, in microseconds, plus 132. For example, frame 30 at 15 fps
        // gives 2,000,000 + 132 = 2,000,132 µs.
        return frameIndex * 1000000 / frameRate + 132;
    }

    private void encodeFrames() {
        if (eosQueued || stopped) {
            return;
        }
        // When the queue is not empty but isHeadReady() is false, this run does nothing and waits
        // for the next one.
        if (!frameSource.isHeadReady() && !frameSource.isEmpty()) {
            return;
        }

        // Up to API 21 input buffers come from the array API. Later versions ask the codec for
        // each buffer by index.
        ByteBuffer[] inputBuffers = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            inputBuffers = codec.getInputBuffers();

        while (!stopped) {
            byte[] frameBytes = frameSource.peekHeadBytes();
            // With no head bytes, an empty source means input is finished, so an empty
            // end-of-stream buffer is queued and the loop task is canceled. If no input buffer is
            // free within 10 ms, the next run tries again.
            if (frameBytes == null) {
                if (frameSource.isEmpty()) {
                    int index = codec.dequeueInputBuffer(10_000);
                    if (index >= 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        eosQueued = true;
                        loopTask.cancel(false);
                    }
                }
                return;
            }

            int index = codec.dequeueInputBuffer(10_000);
            // Returning here leaves the head frame in the queue, so it is queued on a later run
            // and not lost.
            if (index < 0)
                return;

            frameIndex++;
            long pts = computePtsUs();

            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                inputBuffer = inputBuffers[index];
            else
                inputBuffer = codec.getInputBuffer(index);
            inputBuffer.clear();
            inputBuffer.put(frameBytes);
            codec.queueInputBuffer(index, 0, frameBytes.length, pts, 0);
            Log.v("BitmapVideoRecorder", String.format("encodeLoop queueInputBuffer pts %dms index %d", pts / 1000, queuedCount++));
            // The head is removed only after its bytes are queued in the codec.
            frameSource.removeHead();
        }
    }

    @Override
    public EncodedPacket dequeueOutput() {
        if (outputEnded)
            return null;

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] outputBuffers = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            outputBuffers = codec.getOutputBuffers();

        while (!stopped) {
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 1000);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
                // This returns null after storing the format, so the caller has to poll again to
                // get data.
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
                continue;
            }

            ByteBuffer buffer;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                buffer = outputBuffers[outputBufferIndex];
            } else {
                buffer = codec.getOutputBuffer(outputBufferIndex);
            }
            if (buffer == null) {
                codec.releaseOutputBuffer(outputBufferIndex, false);
                break;
            }

            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec-config data is treated as empty, so it is released here rather than
                // written. The muxer gets that data through the output format.
                info.size = 0;
            }

            if (info.size != 0) {
                // Narrows the buffer to the bytes that are valid for this sample.
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);

                EncodedPacket packet = new CodecPacket(codec, outputBufferIndex);
                packet.buffer = buffer;
                packet.info = info;
                Log.v("BitmapVideoRecorder", String.format("getBuffer pts %d index %d", info.presentationTimeUs, outputCount++));
                // End-of-stream can arrive together with data. The packet is still returned, and
                // later calls return null.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    outputEnded = true;
                return packet;
            }

            codec.releaseOutputBuffer(outputBufferIndex, false);

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEnded = true;
                break;
            }
        }

        return null;
    }

    @Override
    public boolean isEnded() {
        synchronized (this) {
            return outputEnded && eosQueued;
        }
    }

    @Override
    public MediaFormat getFormat() {
        return outputFormat;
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
}
