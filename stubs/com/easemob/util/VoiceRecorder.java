// Stand-in of the Easemob chat SDK's voice recorder (com.easemob.util) for this build: records the microphone to an AMR file in the chat's voice folder with MediaRecorder.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

public class VoiceRecorder {

    /** What stopRecoding returns when no recording reached the file (e.g. no microphone permission). */
    static final int NO_FILE = -1011;

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** The handler would get the input level; no level is measured here. */
    public VoiceRecorder(Handler levelHandler) {
    }

    public String getVoiceFileName(String toUser) {
        return toUser + startTime + ".amr";
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public String startRecording(String appKey, String toUser, Context context) {
        discardRecording();
        startTime = System.currentTimeMillis();
        File dir = PathUtil.getInstance().getVoicePath();
        file = new File(dir, getVoiceFileName(toUser));
        try {
            dir.mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            file = null;
        }
        return getVoiceFilePath();
    }

    /** Returns the length in seconds, or NO_FILE when nothing was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            return NO_FILE;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured; the file check below tells.
        }
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return NO_FILE;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was captured
            }
            release();
        }
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
