/*
 * Builds a copy of a video whose sound is recorded clips laid over an optional accompaniment.
 * export runs mix on the thread pool and posts its result to the main handler. mix resamples each
 * clip and the accompaniment to 48 kHz WAV temp files, streams the accompaniment into a queue on
 * another pool thread (feed), lets AudioSegmentLoader mix, writes its output to a WAV (drain),
 * then transcodes that to m4a and muxes it with the video.
 */
package com.quanevan.tyty.common.model.audio.codec;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audio.WavFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Puts recorded clips (segments) on a video's timeline, mixes them over an accompaniment, and
 * writes a copy of the video with that sound. export reports the new video's path, or null.
 */
public class AudioRecorder {
    /**
     * Output sample rate; with 2 channels of 16 bits, drain's byte rate is 48000 * 4 = 192000 per
     * second.
     */
    private static final int RATE = 48000;

    private final String videoPath;
    private String accompanimentPath;
    private final ArrayList<AudioSegment> segments = new ArrayList<>();

    public AudioRecorder(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setAccompanimentPath(String path) {
        this.accompanimentPath = path;
    }

    /**
     * A clip at startTime (ms) on the timeline, of duration ms, skipping skipTime ms of the file.
     */
    public void addSegment(String path, long skipTime, long startTime, long duration) {
        segments.add(new AudioSegment(path, startTime, skipTime, duration));
    }

    public void export(final FinishListener<String> callback) {
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String result = mix();
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread with the .mp4 path, or null when any step
                        // failed.
                        callback.onFinish(result);
                    }
                });
            }
        });
    }

    private String mix() {
        String dir = AppGlobals.runtimeConfig.tempPath;
        // install runs before the record manager's resampling, transcoding and muxing calls below.
        AppGlobals.runtimeConfig.recordManager.install();
        // every file goes to 48 kHz wav, so the loader mixes in memory
        ArrayList<AudioSegment> wavSegments = new ArrayList<>();
        for (AudioSegment s : segments) {
            String wav = dir + UUID.randomUUID() + ".wav";
            AppGlobals.runtimeConfig.recordManager.resampleAudio(s.path, RATE, wav);
            // Each temp WAV keeps the clip's timing, so only the file path changes.
            wavSegments.add(new AudioSegment(wav, s.startTime, s.skipTime, s.duration));
        }
        AudioBufferQueue input = null;
        if (accompanimentPath != null) {
            String wav = dir + UUID.randomUUID() + ".wav";
            AppGlobals.runtimeConfig.recordManager.resampleAudio(accompanimentPath, RATE, wav);
            // input stays null without an accompaniment, and the loader's last argument tells it
            // whether one exists.
            input = feed(wav);
        }
        AudioSegmentLoader loader = new AudioSegmentLoader(input, RATE, wavSegments, RATE, input != null);
        String mixed = dir + UUID.randomUUID() + ".wav";
        String encoded = dir + UUID.randomUUID() + ".m4a";
        String out = dir + UUID.randomUUID() + ".mp4";
        try {
            loader.startProcessing();
            drain(loader.getOutput(), mixed);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A non-zero code from transcode or muxAudioVideo, or no output file, yields null.
        if (AppGlobals.runtimeConfig.recordManager.transcode(mixed, encoded) != 0
                || AppGlobals.runtimeConfig.recordManager.muxAudioVideo(videoPath, encoded, out) != 0
                || !new File(out).exists()) {
            return null;
        }
        return out;
    }

    /** A queue the accompaniment's PCM is written into from another thread. */
    private static AudioBufferQueue feed(final String wavPath) {
        final AudioBufferQueue queue = new AudioBufferQueue();
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                AudioFileReader reader = new AudioFileReader();
                if (reader.open(wavPath)) {
                    while (!reader.isEof()) {
                        // Each page asks the queue for 12288 bytes, which is 3072 stereo 16-bit
                        // frames; a null page ends the loop.
                        PcmBuffer page = queue.getAudioAt(12288);
                        if (page == null) {
                            break;
                        }
                        // readInto shrinks the page's length to the bytes actually read, and that
                        // count is what setPage receives.
                        queue.setPage(reader.readInto(page));
                    }
                    reader.close();
                }
                // Called whether or not the file opened.
                queue.setMuted(true);
            }
        });
        return queue;
    }

    /** Writes the loader's output to a 48 kHz stereo wav file until the loader has ended it. */
    private static void drain(AudioBufferQueue output, String wavPath) throws IOException {
        FileOutputStream out = new FileOutputStream(wavPath);
        long total = 0;
        try {
            // The header is first written with a zero data size, since the total is known only
            // after draining.
            WavFileUtils.writeWavFileHeader(out, 0, 36, RATE, 2, RATE * 4L);
            while (!output.isPlaying()) {
                // A null result means no data yet: the loop sleeps 20 ms and polls again, and an
                // interrupt returns before the header below is rewritten.
                PcmBuffer data = output.getAudio(65536);
                if (data == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                out.write(data.data, data.offset, data.length);
                output.seekTo(data.length);
                total += data.length;
            }
        } finally {
            out.close();
        }
        // Rewrites the header at the start of the file with the real sizes; e.g. one second of
        // audio gives total 192000 and a RIFF size of 192036.
        RandomAccessFile header = new RandomAccessFile(wavPath, "rw");
        try {
            FileOutputStream sink = new FileOutputStream(header.getFD());
            header.seek(0);
            WavFileUtils.writeWavFileHeader(sink, total, total + 36, RATE, 2, RATE * 4L);
        } finally {
            header.close();
        }
    }
}
