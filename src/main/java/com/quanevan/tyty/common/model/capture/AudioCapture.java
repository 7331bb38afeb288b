/*
 * Records microphone PCM on a background thread and hands each buffer to an AudioFrameListener.
 * startRecording builds an AudioRecord from the WavFileUtils settings, wraps it with the listener
 * in a RecordSession and starts a thread running readLoop. The session's synchronized running flag
 * is the signal shared between the caller and that thread. stopSession stops the recorder and
 * clears the flag, and readLoop then releases the recorder itself. requestStop also arranges for
 * the listener to get a final null chunk flagged finished: at once when nothing is running, or
 * from the read loop after it sees the stop.
 */
package com.quanevan.tyty.common.model.capture;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quanevan.tyty.common.model.audio.PcmChunk;
import com.quanevan.tyty.common.model.audio.WavFileUtils;

public class AudioCapture {

    private boolean gotAudio = false;
    /**
     * Stays false until the first read that returns bytes, and nothing here sets it back to false,
     * so the 3-second no-audio timeout in readLoop only applies before that first read on this
     * instance.
     */
    private boolean active = false;

    private AudioFrameListener listener = null;
    private RecordSession session = null;
    /**
     * Set by requestStop while a session runs and never cleared here; readLoop reads it on exit to
     * decide whether to send the finished callback.
     */
    private boolean stopRequested = false;

    public void setListener(AudioFrameListener listener) {
        this.listener = listener;
    }

    /**
     * Stopping the recorder makes the pending reads end, and clearing the running flag lets
     * readLoop exit. The reference is dropped at once, while the read thread may still be
     * finishing.
     */
    public void stopSession () {
        if (session!=null) {
            // A session that is no longer running has had its recorder released by its read loop.
            if (session.isRunning()) {
                session.audioRecord.stop();
            }
            session.stop();
            session = null;
        }
    }

    public boolean isRecording() {
        synchronized (this) {
            return session!=null && session.isRunning();
        }
    }

    public boolean isSessionRunning() {
        synchronized (this) {
            return session!=null && session.isRunning();
        }
    }

    /**
     * Returns false if a session is still running or if setting up the recorder throws. A stopped
     * old session, whose read loop releases its recorder, is replaced.
     */
    public boolean startRecording () {
        if (isRecording()==true) {
            return false;
        }

        final RecordSession recording;
        try {
            // A previous, already stopped session is detached before the new recorder is created.
            stopSession();

            recording = new RecordSession();
            recording.audioRecord = createAudioRecord();
            // This call can throw; the catch then returns false and no session is stored, because
            // the field is assigned only below.
            recording.audioRecord.startRecording();
            recording.listener = listener;
            recording.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(recording);
                }
            });

            // The session is published before the thread starts, so isRecording reports true as
            // soon as this method returns.
            this.session = recording;
            recording.setDraining(true);
            recording.thread.start();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    private AudioRecord createAudioRecord () {
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                WavFileUtils.sampleRate.getValueHz(),
                WavFileUtils.channelConfig,
                WavFileUtils.audioFormat,
                WavFileUtils.bufferSize);
        return audioRecord;
    }

    public void requestStop () {
        if (!isSessionRunning()) {
            if (listener!=null) {
                listener.onAudioChunk(null, true);
            }
        } else {
            synchronized (this) {
                stopRequested = true;
            }
        }
        stopSession();
    }

    /**
     * Each pass allocates a fresh buffer, so a chunk handed to the listener is not overwritten by
     * the next read. After a positive read the loop jumps straight back, so the timeout and stop
     * checks run only after a read that returns zero or an error code.
     */
    private void readLoop(RecordSession session) {

        long startTime = System.currentTimeMillis();
        while (true) {
            boolean quit = false;

            byte[] data = new byte[WavFileUtils.bufferSize];
            int readLength = session.audioRecord.read(data, 0, WavFileUtils.bufferSize);
            if (readLength > 0) {
                gotAudio = true;
                active = true;
                PcmChunk chunk = new PcmChunk(WavFileUtils.bufferSize);
                chunk.setDataWithLength(data, readLength);
                while (!listener.onAudioChunk(chunk, false));
                continue;
            } else {
                // Example: if no read has ever returned bytes and 3001 ms have passed since this
                // loop began, the session is marked stopped and the loop exits without the
                // finished callback.
                if (active==false) {
                    long dur = System.currentTimeMillis()-startTime;
                    if (dur > 3000) {
                        gotAudio = false;
                        active = true;
                        session.stop();
                        quit = true;
                    }
                }
                if (quit) {
                    break;
                }
            }

            if (!session.isRunning()) {
                // The finished callback goes out only when the stop came through requestStop, not
                // through a plain stopSession.
                if (this.stopRequested) {
                    this.listener.onAudioChunk(null, true);
                }
                break;
            }
        }
        // The loop owns the recorder's release, which is why stopSession only stops it.
        session.audioRecord.release();
        session.setDraining(false);
    }

    public void onRelease() {
    }

    /**
     * Bundles the thread, recorder and listener for one start. running begins true and is only
     * ever cleared, under the session's own monitor, so the caller and the read thread agree on
     * it.
     */
    private static class RecordSession {
        public Thread thread = null;
        public AudioRecord audioRecord = null;
        public AudioFrameListener listener = null;
        private boolean running = true;
        private boolean draining = false;

        public void setDraining (boolean enabled) {
            this.draining = enabled;
        }

        public void stop () {
            synchronized (this) {
                running = false;
            }
        }

        public boolean isRunning () {
            synchronized (this) {
                return running;
            }
        }
    }
}
