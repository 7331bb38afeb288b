/*
 * Reads the audio bytes that follow a WAV file's headers. open parses the headers with WavReader,
 * records the sample rate and leaves the buffered stream where parsing stopped, and readInto then
 * fills PcmBuffers from there until the stream ends. eof starts true, so readInto returns 0 until
 * an open succeeds.
 */
package com.quanevan.tyty.common.model.audio.codec;

import com.quanevan.tyty.common.model.audio.WavReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the PCM payload of a WAV file.
 */
public class AudioFileReader {
    private InputStream input;
    private boolean eof = true;
    private int sampleRate;

    public boolean open(String path) {
        // Releases any stream from an earlier open before the new one replaces it.
        close();
        try {
            input = new BufferedInputStream(new FileInputStream(path));
            WavReader wav = new WavReader();
            eof = !wav.parseHeaders(input);
            if (!eof) {
                sampleRate = wav.formatChunk != null ? wav.formatChunk.sampleRate : wav.extendedFormat.sampleRate;
            }
        } catch (IOException e) {
            eof = true;
        }
        // A failed parse or an I/O error closes the stream, so a false return leaves nothing open.
        if (eof) {
            close();
        }
        return !eof;
    }

    /** Sample rate (Hz) of the opened file. */
    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isEof() {
        return eof;
    }

    /**
     * Reads up to buffer.length bytes at buffer.offset; buffer.length becomes the count read.
     */
    public int readInto(PcmBuffer buffer) {
        int total = 0;
        if (!eof) {
            try {
                // read may return fewer bytes than asked, so this loops; e.g. a request for 12288
                // may come back as 8192 then 4096.
                while (total < buffer.length) {
                    int n = input.read(buffer.data, buffer.offset + total, buffer.length - total);
                    if (n < 0) {
                        eof = true;
                        close();
                        break;
                    }
                    total += n;
                }
            } catch (IOException e) {
                eof = true;
                close();
            }
        }
        buffer.length = total;
        return total;
    }

    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            input = null;
        }
    }
}
