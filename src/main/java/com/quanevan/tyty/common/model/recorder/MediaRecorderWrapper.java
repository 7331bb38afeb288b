/*
 * Wraps an Android MediaRecorder that writes AAC audio in an MPEG-4 container; prepare()
 * configures it and start() begins capture. When built with a timer, start() schedules checkFile
 * after 100 ms, and checkFile judges success by the output file's size. A non-empty file reports
 * onStatus(true); the 31st empty check reports onStatus(false); either outcome cancels the timer.
 * release() stops and frees the recorder, and finalize releases one still held.
 */
package com.quanevan.tyty.common.model.recorder;

import android.media.MediaRecorder;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.tyty.common.model.audio.AudioConfig;

import java.io.File;
import java.io.IOException;

public class MediaRecorderWrapper {

    /**
     * Without a timer, start() schedules no file check.
     */
    public MediaRecorderWrapper(boolean useTimer) {
        if (useTimer) {
            timer = new TaskScheduler();
        }
    }

    private MediaRecorder mediaRecorder;

    private boolean success = false;

    /**
     * Set once checkFile reaches a decision; it also keeps start() from scheduling further checks.
     */
    private boolean finished;
    private String outputPath;

    private RecordCallback2 callback = null;

    private TaskScheduler timer;
    private int silentCount = 0;

    /**
     * Needs a successful prepare(): otherwise mediaRecorder is null, the call throws, and the
     * catch returns false.
     */
    public boolean start() {
        try {
            this.mediaRecorder.start();

            if (timer != null && !finished) {
                timer.scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        checkFile(outputPath);
                    }
                }, 100);
            }

            started = true;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Dropping the reference makes getAmplitude return 0 and release() do nothing
            // afterwards.
            this.mediaRecorder = null;
            return false;
        }
    }


    private boolean started = false;

    /**
     * Builds a new MediaRecorder; the fields change only if every step through prepare() succeeds,
     * and the method returns false otherwise.
     */
    public boolean prepare(String outputFile) {
        try {
            started = false;
            MediaRecorder mediaRecorder = new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(AudioConfig.BIT_RATE);
            FileUtils.clearDirectory(outputFile);
            mediaRecorder.setOutputFile(outputFile);

            mediaRecorder.setAudioChannels(AudioConfig.CHANNEL_COUNT);
            mediaRecorder.setAudioSamplingRate(AudioConfig.SAMPLE_RATE_HZ);

            mediaRecorder.prepare();
            this.mediaRecorder = mediaRecorder;
            this.outputPath = outputFile;
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void release() {
        if (this.mediaRecorder != null) {
            try {
                // stop() and release() share one try, so an exception from stop() skips release();
                // the reference is dropped either way.
                this.mediaRecorder.stop();
                this.mediaRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.mediaRecorder = null;
        }
    }

    public int getAmplitude() {
        if (this.mediaRecorder != null) {
            // MediaRecorder.getMaxAmplitude returns the peak level since the previous call, so
            // each poll sees only the latest window.
            return this.mediaRecorder.getMaxAmplitude();
        }
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.mediaRecorder != null) {
            this.mediaRecorder.release();
        }
    }

    void checkFile(String outputFile) {

        // Acts only while a recorder is held and no decision has yet been made.
        if (mediaRecorder != null && !finished) {

            File file = new File(outputFile);
            long size = FileUtils.calculateSize(file);
            // A size of zero or less counts as an empty check; failure is reported on the 31st.
            if (size <= 0) {
                silentCount++;
                if (silentCount > 30) {
                    finished = true;
                    success = false;

                    if (MediaRecorderWrapper.this.callback != null) {
                        MediaRecorderWrapper.this.callback.onStatus(false);
                    }
                    timer.cancel2();
                }
            } else {
                // Any bytes in the file count as success.
                success = true;
                finished = true;
                if (MediaRecorderWrapper.this.callback != null) {
                    MediaRecorderWrapper.this.callback.onStatus(true);
                }

                timer.cancel2();
            }
        }
    }
}
