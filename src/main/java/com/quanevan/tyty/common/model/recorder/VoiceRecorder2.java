/*
 * Records a voice clip through MediaRecorderWrapper to a uniquely named .mp4 under the local
 * record path. While recording, a polling thread sends the handler a level message every 100 ms.
 * stop() discards the clip. getDuration() ends recording and returns the elapsed whole seconds, or
 * -1011 when no usable file exists.
 */
package com.quanevan.tyty.common.model.recorder;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.quanevan.tyty.common.app.AppGlobals;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class VoiceRecorder2 {
    private MediaRecorderWrapper recorder;
    private Handler handler;
    /**
     * Volatile because the polling thread reads it while stop() or getDuration() clear it from
     * another thread.
     */
    private volatile boolean recording = false;
    private File outputFile;
    private String fileName;
    private long startTime;

    public VoiceRecorder2(Handler handler) {
        this.handler = handler;
    }


    /**
     * Releases any previous recorder, then returns the new file's absolute path, or null if
     * prepare or start fails.
     */
    public String start4() {
        fileName = "audio_" + UUID.randomUUID().toString();
        this.outputFile = null;
        if (this.recorder != null) {
            this.recorder.release();
        }
        this.recorder = new MediaRecorderWrapper(false);
        File file = new File(buildFilePath());
        if (this.recorder.prepare(file.getAbsolutePath()) && this.recorder.start()) {
            this.recording = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        while (VoiceRecorder2.this.recording) {
                            Message msg = new Message();
                            // Scales the peak amplitude to the 0–13 range with integer division;
                            // e.g. 16384 * 13 / 32767 = 6.
                            msg.what = (VoiceRecorder2.this.recorder.getAmplitude() * 13) / 32767;
                            VoiceRecorder2.this.handler.sendMessage(msg);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        Log.e("voice", e.toString());
                    }
                }
            }).start();
            this.startTime = new Date().getTime();
            this.outputFile = file;
            return file.getAbsolutePath();
        }
        return null;
    }


    public void stop() {
        if (this.recorder != null) {
            this.recorder.release();
        }
        // stop() is the cancel path: the recorded file is deleted.
        if (this.outputFile != null && this.outputFile.exists() && !this.outputFile.isDirectory()) {
            this.outputFile.delete();
        }
        this.recording = false;
    }

    public int getDuration() {
        this.recording = false;
        int duration = 0;
        if (this.recorder != null) {
            this.recorder.release();
            // -1011 is returned when the file is missing, not a regular file, or empty (in which
            // case it is deleted); 0 is returned when there is no recorder at all.
            duration = -1011;
            if (this.outputFile != null && this.outputFile.exists() && this.outputFile.isFile()) {
                if (this.outputFile.length() == 0) {
                    this.outputFile.delete();
                } else {
                    // Whole seconds since start4 succeeded; e.g. 2500 ms gives 2.
                    duration = (int) (new Date().getTime() - this.startTime) / 1000;
                }
            }
        }
        return duration;
    }

    public String buildFilePath() {
        // Uses the fileName set by start4; before start4 runs, the name part reads "null".
        return AppGlobals.runtimeConfig.localRecordPath + this.fileName + ".mp4";
    }
}
