/*
 * Records a View to an MP4 file, with an audio track. Snapshots of the view go into a BitmapQueue,
 * which VideoEncoder drains into an H.264 codec. Recorded audio goes through AudioEncoder into
 * AAC. BufferMuxer pulls from both encoders and writes the file at the given path. Every periodic
 * task shares one scheduled executor, which is shut down only after the muxer reports it has
 * finished.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.AudioRecord;
import android.util.Log;
import android.view.View;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.audio.AudioConfig;
import com.quanevan.tyty.common.model.audio.AudioFormatParams;
import com.quanevan.tyty.common.model.audio.eAudioSampleRate;
import com.quanevan.tyty.common.model.bitmapqueue.BitmapQueue;
import com.quanevan.tyty.common.model.capture.codec.NV12Converter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScreenRecorder {
    ViewSnapshotCreator screenCapture;
    VideoEncoder videoEncoder;
    AudioCapture controller;
    AudioEncoder audioEncoder;
    BufferMuxer muxer;
    BitmapQueue frameSource;
    ScheduledExecutorService executor;
    IndexPair frameSize;
    boolean paused;

    private String logTag = this.getClass().getSimpleName();

    public ScreenRecorder(boolean landscape, View src, String path) {
        IndexPair size = ScreenCaptureUtil.getDefaultSize();
        // In landscape mode the default size's row and column are swapped.
        if (landscape) {
            IndexPair s = new IndexPair();
            s.row = size.column;
            s.column = size.row;
            size = s;
        }
        int frameRate = ScreenCaptureUtil.getFrameRateLimit();
        Log.v(logTag, String.format("ScreenRecorder with %dx%d@%d", size.row, size.column, frameRate));

        executor = Executors.newScheduledThreadPool(6);

        // Uses the view's measured size, so the view must already be measured when this
        // constructor runs.
        frameSize = ScreenCaptureUtil.fitSize(src.getMeasuredWidth(), src.getMeasuredHeight(), size.row, size.column);
        // One color format is chosen and given to both the frame queue and the encoder, so the
        // bytes the queue produces match what the codec was configured to accept.
        int colorFormat = NV12Converter.chooseColorFormat();

        {   // video capture
            frameSource = new BitmapQueue(colorFormat, frameSize);
            screenCapture = new ViewSnapshotCreator(executor, src, frameSize, frameRate);
            screenCapture.setListener(frameSource);

            videoEncoder = new VideoEncoder(executor, frameSize, frameRate);
            videoEncoder.setColorFormat(colorFormat);
            videoEncoder.setFrameSource(frameSource);

            muxer = new BufferMuxer(executor, path);
            muxer.addTrack(videoEncoder);
        }

        { // audio capture
            controller = new AudioCapture();

            AudioFormatParams params = new AudioFormatParams(eAudioSampleRate.SR_16000, 16, 2);
            // Each encoder input can take 50 times the platform's minimum record buffer. For
            // example, a minimum of 1280 bytes allows 64000 bytes per input.
            int bufferSize = AudioRecord.getMinBufferSize(params.sampleRate.getValueHz(), AudioConfig.CHANNEL_CONFIG, AudioConfig.AUDIO_ENCODING) * 50;

            audioEncoder = new AudioEncoder(params, bufferSize);

            controller.setListener(audioEncoder);

            // The video track is added before the audio track, and both are added before the muxer
            // is scheduled.
            muxer.addTrack(audioEncoder);
        }
    }

    public void start() {
        screenCapture.start();
        videoEncoder.start();

        controller.onRelease();
        audioEncoder.start();
        // The write task is scheduled here, but the muxer writes nothing until muxer.resume()
        // runs, which happens in pause() below.
        muxer.scheduleWrite();
    }

    public void pause() {
        // Sets the flag that isPaused() reports, then calls resume on snapshot capture,
        // startRecording on audio, and resume on the muxer.
        paused = true;
        screenCapture.resume();
        controller.startRecording();
        muxer.resume();
    }

    public void resume() {
        // Clears the flag that isPaused() reports, then pauses snapshot capture and stops the
        // audio session.
        paused = false;
        screenCapture.pause();
        controller.stopSession();
    }

    /**
     * Ends the capture sources and then waits for the muxer to finish. The muxer closes the file
     * only after both encoders report ended, and then calls the listener before shutting down the
     * executor. listener must not be null.
     */
    public void stop(final BooleanFinishListener listener) {
        screenCapture.stop();
        controller.requestStop();
        muxer.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
                executor.shutdown();
            }
        });

    }

    public boolean isPaused() {
        return paused;
    }
}
