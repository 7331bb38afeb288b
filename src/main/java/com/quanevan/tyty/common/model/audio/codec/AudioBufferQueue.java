package com.quanevan.tyty.common.model.audio.codec;

import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;

import java.util.LinkedList;

/**
 * PCM handed from one thread to another. The writer asks for a page (getAudioAt), fills it and
 * commits the bytes written (setPage); setMuted(true) / setLooping(true) end the writing. The
 * reader peeks (getAudio), consumes (seekTo) and sees isPlaying() / isPaused() once writing has
 * ended and everything is read; stop() ends reading (pages written later are dropped).
 */
public class AudioBufferQueue implements PageAudioPlayer, PageAudioControl {
    private final LinkedList<PcmBuffer> pages = new LinkedList<>();
    private PcmBuffer pending;
    private int readOffset;
    private boolean writeEnded;
    private boolean stopped;

    /**
     * A page of size bytes to write into; after stop() the page is still given but never queued.
     */
    @Override
    public synchronized PcmBuffer getAudioAt(int size) {
        pending = new PcmBuffer(size);
        return pending;
    }

    @Override
    public synchronized void setPage(int written) {
        if (pending != null && written > 0 && !stopped) {
            pending.length = Math.min(written, pending.data.length);
            pages.add(pending);
        }
        pending = null;
    }

    @Override
    public synchronized void setLooping(boolean ended) {
        if (ended) {
            writeEnded = true;
        }
    }

    @Override
    public synchronized void setMuted(boolean ended) {
        setLooping(ended);
    }

    @Override
    public synchronized PcmBuffer getAudio(int maxSize) {
        if (pages.isEmpty() || maxSize <= 0) {
            return null;
        }
        PcmBuffer head = pages.getFirst();
        int count = Math.min(head.length - readOffset, maxSize);
        return new PcmBuffer(head.data, head.offset + readOffset, count);
    }

    @Override
    public synchronized void seekTo(int consumed) {
        while (consumed > 0 && !pages.isEmpty()) {
            PcmBuffer head = pages.getFirst();
            int left = head.length - readOffset;
            if (consumed < left) {
                readOffset += consumed;
                return;
            }
            consumed -= left;
            pages.removeFirst();
            readOffset = 0;
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return stopped || (writeEnded && pages.isEmpty());
    }

    @Override
    public synchronized boolean isPaused() {
        return isPlaying();
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        pages.clear();
        readOffset = 0;
    }
}
