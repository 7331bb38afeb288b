/*
 * Records PCM audio from the microphone, or from the voice-communication source with an echo
 * canceler in voice-call mode, on one background writer thread. start() creates the AudioRecord if
 * needed, starts it and queues writeToFile. writeToFile streams raw bytes to a temporary file,
 * which is then converted to a WAV using outputPath and fileName. While reading, it posts one
 * status to the callback on the main handler and, at the set interval, measures a copy of the
 * buffer on a second executor for the amplitude listener. It also feeds decimated PCM to an
 * optional page player. The recording, finished and audioRecord fields are shared between the
 * caller's thread and the writer thread.
 */
package com.quanevan.tyty.common.model.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quanevan.common.app.AppContext;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audio.WavFileUtils;
import com.quanevan.tyty.common.model.audio.codec.PcmBuffer;
import com.quanevan.tyty.common.model.audio.codec.PcmMixer;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {

    /**
     * Called on the callback executor thread with the level from computeDecibel; the value is
     * negative infinity for an all-zero buffer.
     */
    public interface AmplitudeListener {
        void onAmplitude(double db);
    }

    /**
     * fileName is later passed with outputPath to the WAV conversion; when player is set, it
     * receives each block as decimated PCM and is muted when the writer ends.
     */
    public void setOutput(String fileName, PageAudioPlayer player) {
        this.fileName = fileName;
        this.player = player;
    }

    /**
     * Returns the name given to setOutput, not the path set by init; getPath returns that path.
     */
    public String getOutputPath() {
        return fileName;
    }

    public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
        this.amplitudeListener = amplitudeListener;
    }

    private AudioRecord audioRecord;
    /**
     * When true, createAudioRecord uses VOICE_COMMUNICATION and attaches an echo canceler.
     */
    private boolean voiceCall;
    private PageAudioPlayer player;
    private AmplitudeListener amplitudeListener;
    /**
     * Set by init and passed to convertWav together with fileName.
     */
    private String outputPath = "";
    /**
     * Runs writer tasks one after another, so a new start's writer waits behind a previous one
     * that is still draining.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Decibel work runs here, off the reading thread, in the order it was submitted.
     */
    private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    private boolean recording = false;
    /**
     * True from start() until its writer task has converted the file; while it is true, start()
     * builds a fresh AudioRecord instead of reusing the one the pending writer holds.
     */
    private boolean finished = false;
    /**
     * Value handed to callback.onStatus: set to true when a read returns data, and to false when
     * three seconds pass with none.
     */
    private boolean error = false;
    /**
     * Limits the status post to one per writer run; it is reset at the top of writeToFile.
     */
    private boolean errorReported = false;
    private String fileName = null;

    private EchoCanceler effects;

    private RecordCallback2 callback;
    /**
     * Minimum milliseconds between amplitude samples.
     */
    private int interval = 100;
    /**
     * Counts sampled buffers whose level was infinite; onError(true) fires when it reaches exactly
     * 50, and only the three-second timeout resets it.
     */
    private int silentCount = 0;
    /**
     * Time of the last amplitude sample; it starts at 0, so the first data block is always
     * sampled.
     */
    private long lastTime;

    public void setVoiceCall(boolean voiceCall) {
        this.voiceCall = voiceCall;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * A running recording is stopped first. The AudioRecord is recreated when null, which it is
     * after every finished writer run, or while the previous writer is still running.
     */
    public synchronized boolean start() {
        // Stopping first lets the previous writer see recording as false and wind down.
        if (recording) {
            stop();
        }
        try {
            if (this.audioRecord == null || finished) {
                createAudioRecord();
            }

            // AudioRecord.startRecording throws on an uninitialized record; the catch then makes
            // start() return false.
            this.audioRecord.startRecording();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Raw PCM goes to a uniquely named temporary file, and convertWav reads it
                    // only after the reading loop has ended.
                    String tmpPath = AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID().toString();
                    writeToFile(tmpPath);
                    WavFileUtils.convertWav(tmpPath, outputPath, fileName);
                    synchronized (AudioRecorder.this) {
                        finished = false;
                    }
                }
            });
            // Set under this method's lock, so the writer's reset of finished, which takes the
            // same lock, cannot run before it.
            finished = true;
            recording = true;
        } catch (Throwable e) {
            e.printStackTrace();
            recording = false;
        }
        return recording;
    }

    private void createAudioRecord(){
        int audioSource = MediaRecorder.AudioSource.MIC;
        if(voiceCall){
            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        // Rate, channel, format and buffer size come from WavFileUtils; the same bufferSize is
        // used for each read in writeToFile.
        this.audioRecord = new AudioRecord(audioSource, WavFileUtils.sampleRate.getValueHz(), WavFileUtils.channelConfig, WavFileUtils.audioFormat, WavFileUtils.bufferSize);
        if(voiceCall){
            //启动回音消除
            effects = new EchoCanceler();
            // The canceler is bound to this record's audio session; stop() stops it.
            effects.start(audioRecord.getAudioSessionId());
        }
    }

    public boolean startRecording() {
        // start()'s result is ignored, so this method reports true even when starting failed.
        start();
        return true;
    }

    /**
     * Builds the AudioRecord ahead of start(); returns false if creating it throws.
     */
    public boolean init(String path) {
        outputPath = path;
        try {
            createAudioRecord();

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only halts capture and clears recording; the writer thread then finishes its reads, releases
     * the record and nulls the field.
     */
    public void stop() {
        if (this.audioRecord != null && recording) {
            try {
                this.audioRecord.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            synchronized (this) {
                recording = false;
            }
        }

        // The echo canceler is stopped on every call, even when nothing was recording.
        if(effects != null)
            effects.stop();
    }

    public String getPath(){
        return outputPath;
    }

    public AudioRecord getAudioRecord(){
        return audioRecord;
    }

    public void setCallback(RecordCallback2 callback){
        this.callback = callback;
    }

    public void setInterval(int interval){
        this.interval = interval;
    }

    /**
     * Each pair of bytes is one 16-bit sample, so the length must be even. An all-zero buffer
     * gives log10(0) = -Infinity. Example: two samples of 1000 in 4 bytes give sum 2e6, 2e6/2 =
     * 1000000, 60 dB.
     */
    private double computeDecibel(byte[] buffer){
        double sum = 0;
        int len = buffer.length;
        for(int i = 0; i < len;i+=2){
            short sample = PcmMixer.readShort(buffer[i], buffer[i + 1], false);
            sum += sample * sample;
        }

        return 10 * Math.log10(sum / (len / 2));
    }

    /**
     * Captures the current AudioRecord under the lock and uses only that one, so a later start()
     * that installs a new record makes this loop exit instead of reading it.
     */
    private void writeToFile(String path) {
        byte[] data = new byte[WavFileUtils.bufferSize];
        AudioRecord record;
        synchronized (this) {
            record = this.audioRecord;
        }
        errorReported = false;
        FileOutputStream fos = null;
        try {
            File recordingFile = new File(path);
            if (recordingFile.exists()) {
                recordingFile.delete();
            }
            // If opening fails, fos stays null and every pass takes the no-data branch, so the
            // three-second timeout ends the loop.
            fos = new FileOutputStream(recordingFile);
        } catch (Exception e) {
            AppContext.instance.aliLogger.sendThrowable(e);
            e.printStackTrace();
        }
        int count = 0;
        boolean reachApp = false;
        long startTime = System.currentTimeMillis();
        long endTime = 0;
        while (record != null) {
            count = record.read(data, 0, WavFileUtils.bufferSize);
            if (count <= 0 || fos == null) {
                if(!errorReported){
                    // Reached only if no read has produced data yet, because a successful read
                    // sets errorReported; the timer counts from when the writer began.
                    if (System.currentTimeMillis() - startTime > 3000) {
                        error = false;
                        reachApp = true;
                        errorReported = true;
                        if (this.callback != null) {
                            final int finalCount = count;
                            // The runnable reads error when it runs on the main thread, not when
                            // it is posted.
                            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 3s没有读到麦克风数据
                                    if (AudioRecorder.this.callback != null) {
                                        if (!error) {
                                            AppGlobals.appState.utilsHelper.reportEvent("record error", "record error cord" + finalCount);
                                        }
                                        AudioRecorder.this.callback.onStatus(error);
                                    }
                                }
                            });
                        }
                        silentCount = 0;
                        recording = false;
                    }
                }
                // After the timeout report, the loop ends without the 300 ms drain.
                if (reachApp) {
                    break;
                }
                // The exit check runs only on an empty read, so data still returned after stop()
                // keeps being written.
                boolean exit = false;
                synchronized (this) {
                    // Exit is triggered by stop() clearing recording, or by a newer AudioRecord
                    // replacing the one this loop reads.
                    if (!recording || this.audioRecord != record) {
                        exit = true;
                    }
                }
                if (exit) {
                    // 停止录音后, 继续读取数据直到超过300ms
                    if (endTime == 0) {
                        endTime = System.currentTimeMillis();
                    }
                    else {
                        if (System.currentTimeMillis() - endTime > 300) {
                            break;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                try {
                    // A read with data marks success; the status post is sent at most once per
                    // run.
                    error = true;
                    if(!errorReported) {
                        final int finalCount = count;
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 3s期间读到了数据
                                if (AudioRecorder.this.callback != null) {
                                    if (!error) {
                                        AppGlobals.appState.utilsHelper.reportEvent("record error", "record error cord" + finalCount);
                                    }
                                    AudioRecorder.this.callback.onStatus(error);
                                }
                            }
                        });
                        errorReported = true;
                    }

                    if(System.currentTimeMillis() - lastTime >= interval){
                        lastTime = System.currentTimeMillis();
                        // The copy keeps the next read from overwriting bytes still being measured
                        // on the other thread.
                        final byte[] levelData = data.clone();
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                double db = computeDecibel(levelData);
                                // Infinite means an all-zero buffer. At the 100 ms default, 50
                                // such samples, not necessarily consecutive, take at least five
                                // seconds.
                                if(Double.isInfinite(db)){
                                    silentCount ++;
                                    RecordCallback2 cb = callback;
                                    if(silentCount == 50 && cb != null){
                                        cb.onError(true);
                                    }
                                }
                                if(amplitudeListener!=null){
                                    amplitudeListener.onAmplitude(db);
                                }
                            }
                        });
                    }

                    // Only the count bytes actually read are written.
                    fos.write(data, 0, count);
                    if (this.player != null) {
                        // The player supplies a target buffer for this block; decimatePcm fills it
                        // and returns the count it produced, which setPage receives.
                        PcmBuffer buffer = this.player.getAudioAt(count);
                        int actualCount = WavFileUtils.decimatePcm(data, count, buffer.data, buffer.offset);
                        player.setPage(actualCount);
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        if(record!=null) {
            // Released here, after the last read, by the thread that did the reading.
            record.release();
        }
        synchronized (this) {
            // Cleared only if start() has not already installed a newer record.
            if (this.audioRecord == record) {
                this.audioRecord = null;
            }
        }

        if (this.player != null) {
            this.player.setMuted(true);
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }


}
